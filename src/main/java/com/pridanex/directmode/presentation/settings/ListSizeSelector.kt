/*
 * Gives a list's size, the contact count shown in settings.
 */
package com.pridanex.directmode.presentation.settings

class ListSizeSelector : (List<*>) -> Int {
    override fun invoke(list: List<*>): Int {
        return list.size
    }
}
