/*
 * ExecutorFactory implements d_2 by asking the given provider for an Executor under a key chosen
 * by its type and passing that Executor to the Z_2 constructor. The companion keeps four shared
 * instances, one per type. It also holds the range check that Timestamp runs on every
 * construction.
 */
package app.time

import app.tasks.StringFormatter
import f3.Z_2
import M1.a_2
import P.g_2
import Q1.d_2
import Q1.r_2
import java.util.concurrent.Executor

class ExecutorFactory(
    private val type: Int,
) : d_2 {
    /**
     * Types 0 to 2 select their own key class, and any other value, 3 and negatives included,
     * selects M1.d_2. The cast fails with an exception if the provider returns something that is
     * not an Executor.
     */
    override fun f(provider: g_2): Any =
        Z_2(
            provider.b(
                r_2(
                    when (type) {
                        0 -> a_2::class.java
                        1 -> M1.c_2::class.java
                        2 -> M1.b_2::class.java
                        else -> M1.d_2::class.java
                    },
                    Executor::class.java,
                ),
            ) as Executor,
        )

    companion object {
        @JvmField
        val BACKGROUND = ExecutorFactory(0)

        @JvmField
        val MAIN_THREAD = ExecutorFactory(1)

        @JvmField
        val BLOCKING = ExecutorFactory(2)

        @JvmField
        val LITE = ExecutorFactory(3)

        @JvmStatic
        fun checkRange(
            nanoseconds: Int,
            seconds: Long,
        ) {
            // Nanoseconds must lie in 0 to 999,999,999. For seconds, the lower bound is inclusive
            // and the upper bound exclusive.
            if (nanoseconds !in 0..999999999) {
                throw IllegalArgumentException(
                    StringFormatter.format(
                        nanoseconds,
                        "Timestamp nanoseconds out of range: ",
                    ).toString(),
                )
            }
            if (seconds < -62135596800L || seconds >= 253402300800L) {
                throw IllegalArgumentException(
                    StringFormatter.format("Timestamp seconds out of range: ", seconds).toString(),
                )
            }
        }
    }
}
