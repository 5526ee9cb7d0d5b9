/*
 * Hands RandomSource the calling thread's own ThreadLocalRandom each time it asks for a Random.
 */
package app.random

import random.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource() : RandomSource() {
    override fun createRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
