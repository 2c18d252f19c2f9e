package com.dorronor.mall.utils

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Splits the micro-page reply {"error":0,"message":"…","data":{"modules":[…],"list_items":{…}}}
 * into its modules, in page order, and the lists the page carries for its shop, product and
 * barrage modules.
 */
object HpJsonParser {

    /**
     * One module of the page: its "module" name and the whole module object, which Gson reads
     * into the bean of that module.
     */
    class JsonWrapper(val module: String?, val element: JsonElement)

    /**
     * The entries of data.modules in order; a reply without them gives an empty list.
     */
    fun parse(json: String): List<JsonWrapper> {
        val modules = data(json)?.get("modules")
        if (modules == null || !modules.isJsonArray) return emptyList()
        /**
         * Non-object entries are skipped, so the result can be shorter than the modules array.
         */
        return modules.asJsonArray.filter { it.isJsonObject }.map {
            val module = it.asJsonObject.get("module")
            // A missing or non-primitive "module" field gives a null name rather than a failure.
            JsonWrapper(if (module != null && module.isJsonPrimitive) module.asString else null, it)
        }
    }

    /**
     * data.list_items by key ("waimai", "mall", "product", "barrage"); a missing key is absent
     * from the map.
     */
    fun parseListItem(json: String): Map<String, JsonElement?> {
        val items = data(json)?.get("list_items")
        if (items == null || !items.isJsonObject) return emptyMap()
        // Values are kept as they are, so a key can map to a JSON null element.
        return items.asJsonObject.entrySet().associate { it.key to it.value }
    }

    /**
     * Both public parsers call this, so each re-parses the whole string.
     */
    private fun data(json: String): JsonObject? {
        // Malformed JSON makes JsonParser throw; only a well-formed reply without an object data
        // returns null.
        val root = JsonParser().parse(json)
        val data = if (root.isJsonObject) root.asJsonObject.get("data") else null
        return if (data != null && data.isJsonObject) data.asJsonObject else null
    }
}
