/*
 * Pulls the collection out of a change set so the contact stream can be counted.
 */
package com.pridanex.directmode.presentation.settings

import app.collections.diff.CollectionChangeSet

class CollectionSelector : (CollectionChangeSet<*>) -> List<*> {
    override fun invoke(change: CollectionChangeSet<*>): List<*> {
        return change.collection
    }
}
