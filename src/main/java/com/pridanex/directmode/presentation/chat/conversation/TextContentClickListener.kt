/*
 * Click listener forwarding its fixed MessageItem to the callback; the clicked view is ignored.
 */
package com.pridanex.directmode.presentation.chat.conversation

import android.view.View

class TextContentClickListener (
    private val clickListener: (MessageItem) -> Unit,
    private val item: MessageItem
) : View.OnClickListener
{
    override fun onClick(v: View?) {
        clickListener.invoke(
            item
        )
    }
}
