/*
 * Returns the Random held in ImplStorage each time random is read.
 */
package random

import java.util.Random

class ThreadLocalRandomProvider : RandomProvider() {

    private val implStorage = ImplStorage()

    override val random: Random
        get() = implStorage.get()

}
