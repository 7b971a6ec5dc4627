/*
 * Produces one value per invoke, picked by the integer selector: fixed MIME lists, a brand check,
 * a started thread, nested codec profile maps, camera stream combination lists or a set of bit
 * indexes read from a system property. Nothing is cached, so each invoke builds its value anew,
 * and selector 2 starts a new thread every time. The secondary constructor ignores its argument
 * and selects 15.
 */
package app.media2

import android.os.Build
import android.os.HandlerThread

import io.ixmelio.ClosedReadGate
import io.ixmelio.QuickUnlockKey

import java.util.BitSet

/** Lazily created values, chosen by [selector]. */
class MediaConfigFactory(@JvmField val selector: Int) : () -> Any? {
    constructor(qualityKey: n4.a_2) : this(15)

    override fun invoke(): Any? {
        // Read on every call, whichever branch runs, though only branches 12 and 13 use it.
        val priv = K.S0_2.PRIV
        return when (selector) {
            0 -> Unit
            1 -> ClosedReadGate.dropLegacyKek()
            2 -> HandlerThread("ixmelio-prepare").apply { start() }
            3 -> QuickUnlockKey.locked()
            4 -> QuickUnlockKey.front()
            5 -> QuickUnlockKey.onMainThread()
            6 -> r0.a_2()
            7 -> Z3.l_2(0)
            8 -> 33554432
            9 -> {
                // Inner maps are keyed 0 and 1; getOrPut creates each one empty on first use
                // before B0.c receives it.
                val firstProfiles = LinkedHashMap<Int, MutableMap<Any?, Any?>>()
                B0.c(0, firstProfiles.getOrPut(0) { LinkedHashMap() }, 6)
                    .l(listOf("video/avc", "video/mp4v-es", "video/3gpp", h0.c.a, h0.c.d, h0.c.e, h0.c.f), h0.c.h.value)
                B0.c(1, firstProfiles.getOrPut(1) { LinkedHashMap() }, 6)
                    .l(listOf("video/x-vnd.on2.vp8", h0.c.b), h0.c.i.value)
                val first = E.F_2.d to h0.e_2(firstProfiles)

                val secondProfiles = LinkedHashMap<Int, MutableMap<Any?, Any?>>()
                B0.c(0, secondProfiles.getOrPut(0) { LinkedHashMap() }, 6)
                    .l(listOf(h0.c.a, h0.c.e, h0.c.f), h0.c.h.value)
                val second = E.F_2.e to h0.e_2(secondProfiles)

                val thirdProfiles = LinkedHashMap<Int, MutableMap<Any?, Any?>>()
                B0.c(0, thirdProfiles.getOrPut(0) { LinkedHashMap() }, 6)
                    .l(listOf(h0.c.a, h0.c.e, h0.c.f), h0.c.h.value)
                B0.c(1, thirdProfiles.getOrPut(1) { LinkedHashMap() }, 6)
                    .l(listOf(h0.c.b), h0.c.i.value)
                val third = E.F_2.f to h0.e_2(thirdProfiles)

                val fourthProfiles = LinkedHashMap<Int, MutableMap<Any?, Any?>>()
                B0.c(0, fourthProfiles.getOrPut(0) { LinkedHashMap() }, 6)
                    .l(listOf(h0.c.a, h0.c.e), h0.c.h.value)

                // Six entries: the fourth profile map is wrapped here, and the last two use
                // h0.c.a() instead of a profile map.
                mapOf(
                    first,
                    second,
                    third,
                    E.F_2.g to h0.e_2(fourthProfiles),
                    E.F_2.i to h0.c.a(),
                    E.F_2.h to h0.c.a(),
                )
            }
            10 -> listOf("audio/mp4a-latm", "audio/3gpp", "audio/amr-wb")
            11 -> listOf("audio/vorbis", h0.c.c)
            // Two single-entry combinations, 1080p then 720p, come first, then the results of nine
            // p.B_2.a calls appended in the order listed.
            12 -> {
                val list = ArrayList<K.P0_2>()
                val s1080p = K.Q0_2.S1080P_16_9
                val useCase = K.T0_2.e
                val combination1080p = K.P0_2()
                combination1080p.a(X2.g_2.f(priv, s1080p, useCase))
                list.add(combination1080p)
                val s720p = K.Q0_2.S720P_16_9
                val combination720p = K.P0_2()
                combination720p.a(X2.g_2.f(priv, s720p, useCase))
                list.add(combination720p)
                val maximum169 = K.Q0_2.MAXIMUM_16_9
                list.addAll(p.B_2.a(s1080p, maximum169))
                val uhd = K.Q0_2.UHD
                list.addAll(p.B_2.a(s1080p, uhd))
                list.addAll(p.B_2.a(s1080p, K.Q0_2.S1440P_16_9))
                list.addAll(p.B_2.a(s1080p, s1080p))
                list.addAll(p.B_2.a(s720p, maximum169))
                list.addAll(p.B_2.a(s720p, uhd))
                list.addAll(p.B_2.a(s720p, s1080p))
                val xvga = K.Q0_2.X_VGA
                val maximum43 = K.Q0_2.MAXIMUM_4_3
                list.addAll(p.B_2.a(xvga, maximum43))
                list.addAll(p.B_2.a(K.Q0_2.S1080P_4_3, maximum43))
                list
            }
            // Four combinations of two, two, two and three entries; only withYuv has a YUV entry,
            // placed between two PRIV ones.
            13 -> {
                val list = ArrayList<K.P0_2>()
                val s1080p = K.Q0_2.S1080P_16_9
                val useCase = K.T0_2.e
                val twoPrivate = K.P0_2()
                twoPrivate.a(X2.g_2.f(priv, s1080p, useCase))
                twoPrivate.a(X2.g_2.f(priv, s1080p, useCase))
                list.add(twoPrivate)
                val with1440p = K.P0_2()
                with1440p.a(X2.g_2.f(priv, s1080p, useCase))
                with1440p.a(X2.g_2.f(priv, K.Q0_2.S1440P_16_9, useCase))
                list.add(with1440p)
                val withUhd = K.P0_2()
                withUhd.a(X2.g_2.f(priv, s1080p, useCase))
                withUhd.a(X2.g_2.f(priv, K.Q0_2.UHD, useCase))
                list.add(withUhd)
                val withYuv = K.P0_2()
                withYuv.a(X2.g_2.f(priv, s1080p, useCase))
                withYuv.a(X2.g_2.f(K.S0_2.YUV, s1080p, useCase))
                withYuv.a(X2.g_2.f(priv, s1080p, useCase))
                list.add(withYuv)
                list
            }
            // Exact, case-sensitive match on the brand string.
            14 -> Build.BRAND == "google"
            15 -> {
                var aliases = ""
                try {
                    // The property is read by reflection; any exception leaves aliases empty.
                    val systemProperties = Class.forName("android.os.SystemProperties")
                    aliases = systemProperties.getMethod("get", String::class.java, String::class.java)
                        .invoke(systemProperties, "ro.build.backported_fixes.alias_bitset.long_list", "") as String
                } catch (e: Exception) {
                    // Property unavailable: no aliases.
                }
                // Words are read up to the first entry that is not a number.
                val words = buildList {
                    // Example: "5,x,7" yields [5] because parsing stops at x; an absent or
                    // unreadable property yields no words.
                    for (part in aliases.split(',')) {
                        try {
                            add(part.toLong())
                        } catch (e: NumberFormatException) {
                            break
                        }
                    }
                }
                // BitSet.valueOf is little-endian by word: bit n comes from words[n / 64], bit n %
                // 64. For words [5, 1], bits 0, 2 and 64 are set.
                val bits = BitSet.valueOf(words.toLongArray())
                // size() is 64 per stored word, and valueOf drops trailing zero words, so no words
                // or all-zero words give 0 and the empty set.
                val size = bits.size()
                if (size != 0) {
                    buildSet(size) {
                        var index = 0
                        // Index 0 is tested directly, then nextSetBit jumps to each later set bit
                        // and returns -1 after the last, ending the loop; bits {0, 2, 64} give the
                        // set {0, 2, 64}.
                        while (index >= 0) {
                            if (bits.get(index)) {
                                add(index)
                            }
                            // Stops before index + 1 could overflow to a negative number.
                            if (index == Int.MAX_VALUE) {
                                break
                            }
                            index = bits.nextSetBit(index + 1)
                        }
                    }
                } else {
                    emptySet<Int>()
                }
            }
            16 -> Z3.l_2(1)
            17 -> u.O0_2()
            18 -> Z3.l_2(2)
            19 -> w4.b_2(1)
            20 -> Z3.l_2(3)
            else -> Z3.l_2(3)
        }
    }
}
