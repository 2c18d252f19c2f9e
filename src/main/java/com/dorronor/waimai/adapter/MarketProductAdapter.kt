package com.dorronor.waimai.adapter

import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

/**
 * Returns copyData itself when the sort type is unknown, otherwise a sorted copy. Changing the
 * result on the first path changes copyData.
 */
fun CateNodeInfo.sortData(): ArrayList<Goods> {
    val sortStrategy = getComparator(currentSortType)
    return if (sortStrategy == null) {
        copyData
    } else {
        ArrayList<Goods>(copyData).apply {
            Collections.sort(this,
                Comparator { o1, o2 -> sortStrategy(o1, o2) })
        }
    }
}


/**
 * 1 sorts sales descending, 2 sales ascending, 5 price descending, 4 price ascending.
 * compareValues ranks null, which includes unparsable text, lowest, so such items come last in
 * descending order and first in ascending order.
 */
fun getComparator(sortType: Int): ((Goods, Goods) -> Int)? {
    return when (sortType) {
        1 -> ({ o1: Goods, o2: Goods ->
            compareValues(o2.sales?.toDoubleOrNull(), o1.sales?.toDoubleOrNull())
        })
        2 -> ({ o1: Goods, o2: Goods ->
            compareValues(o1.sales?.toDoubleOrNull(), o2.sales?.toDoubleOrNull())
        })
        5 -> ({ o1: Goods, o2: Goods ->
            compareValues(o2.price?.toDoubleOrNull(), o1.price?.toDoubleOrNull())
        })
        4 -> ({ o1: Goods, o2: Goods ->
            compareValues(o1.price?.toDoubleOrNull(), o2.price?.toDoubleOrNull())
        })
        else -> null
    }
}
