/*
 * An item-click callback whose default does nothing; subclasses override it.
 */
package com.dorronor.common.listener

open class BaseListener<T> {
    open fun onItemClick(position: Int, data: T) {}
}
