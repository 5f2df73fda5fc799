/*
 * Gathers stateless helpers for several separate jobs: unparceling bundles and building media
 * requests, argument checks, decrypting a pairing payload with ECDH and AES-GCM, ranking media
 * items by genre keywords, decoding a compressed binary record format with bit-level skip helpers,
 * resetting text size spans, matching query rules and completing a coroutine block. In the ranking
 * path, selectTopItems calls collectMatchingItems once per base list, and each call fills the
 * shared score map and core key set. The later filtering and scoring read both of them. keyOf,
 * getKeywords and normalizeMediaTitle supply the identity, keyword and title views that all
 * ranking steps compare.
 */
package android.support.v4.media.session

import A.EnumCompare
import C0.AtomBlock
import C1.PlaybackEvent
import E1.ParcelHolder
import E1.SerializableHolder
import E1.ValueHolder
import F1.Defaults
import G0.BitReader
import I.TextHolder
import J.AppConstants
import J.AppLogger
import J.ByteBufferReader
import L.MediaRequest
import app.model.EpisodeMeta
import app.model.MediaItem
import app.model.ScoreComparator
import P2.LazyImpl
import Q2.ListUtils
import S.MatchResultTask
import S.MediaEntry
import S.PlaybackItemInfo
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import W0.SafeMath
import Y1.ArrayOp
import Y1.ArrayRule
import Y1.PairRule
import android.net.Uri
import android.os.BadParcelableException
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import b2.Condition
import b2.EncodedPathList
import b2.PathKey
import b3.IntRangeFactory
import d3.SequenceIterator
import f3.CoroutineSymbols
import f3.WrappedFailure
import h0.AtomGroup
import k3.CoroutineOwner
import p.ViewSequence
import r1.FileUtils
import u.TagHolder
import java.io.Serializable
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.ECPublicKey
import java.security.spec.ECParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.text.Normalizer
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.zip.Inflater
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

object MediaSessionUtils {
    @JvmStatic
    fun unparcelBundle(bundle: Bundle?): Bundle? {
        if (bundle == null) {
            return null
        }
        // The class loader must be set before the first access triggers unparceling, so that
        // Parcelable classes visible to this loader can be resolved.
        bundle.classLoader = MediaSessionUtils::class.java.classLoader
        return try {
            bundle.isEmpty() // Does not do anything except Unparcel the bundle.
            bundle
        } catch (e: BadParcelableException) {
            Log.e("MediaSessionCompat", "Could not unparcel the data.")
            null
        }
    }

    @JvmStatic
    fun toEventBundles(playbackEvents: ArrayList<PlaybackEvent>): ArrayList<Bundle> {
        // Builds one bundle per event in input order, with the type and timestamp under fixed
        // keys, so an empty list gives an empty list.
        val eventBundles: ArrayList<Bundle> = ArrayList()
        for (event: PlaybackEvent in playbackEvents) {
            val bundle: Bundle = Bundle()
            bundle.putInt("event_type", event.eventType)
            bundle.putLong("event_timestamp", event.timestamp)
            eventBundles.add(bundle)
        }
        return eventBundles
    }

    @JvmStatic
    fun createPlaybackItem(entry: MatchResultTask, q: String, playbackInfo: PlaybackItemInfo, id: Int): MediaRequest {
        val emptyHeaders: Map<*, *> = Collections.EMPTY_MAP
        // The media URI and the fallback second URI are both resolved against the same
        // playbackInfo.reference, one from q and the other from the entry's first header url.
        val mediaUri: Uri = AppLogger.resolveUri(q, playbackInfo.reference)
        val position: Long = playbackInfo.start
        val length: Long = playbackInfo.length
        var drmInjectionUri: String? = entry.uriOverride()
        // When uriOverride() gives null, entry.header must hold at least one element and its first
        // element must be a MediaEntry.
        if (drmInjectionUri == null) {
            drmInjectionUri = AppLogger
                .resolveUri((entry.header[0] as MediaEntry).url, playbackInfo.reference).toString()
        }
        AppLogger.requireNonNull(mediaUri, "The uri must be set.")
        // Start position, length and id pass through from playbackInfo and the caller unchanged.
        return MediaRequest(
            mediaUri,
            1,
            null,
            Defaults.EMPTY,
            position,
            length,
            drmInjectionUri,
            id
        )
    }

    @JvmStatic
    fun clearViewTags(v: View) {
        val iterator: SequenceIterator<View> = SequenceIterator()
        // The iterator's first step is set to a coroutine built over ViewSequence(v, null), so
        // hasNext and next yield views lazily as the loop pulls them.
        iterator.nextStep = FileUtils.createCoroutineUnintercepted(iterator, iterator, ViewSequence(v, null))
        while (iterator.hasNext()) {
            val view: View = iterator.next()
            // Each visited view ends up with a TagHolder under this tag key, and one is created
            // and attached when none is present.
            var tagHolder: TagHolder? = view.getTag(2131165322) as TagHolder?
            if (tagHolder == null) {
                tagHolder = TagHolder()
                view.setTag(2131165322, tagHolder)
            }
            val items: ArrayList<*> = tagHolder.items
            val last: Int = ListUtils.lastIndex(items)
            if (-1 < last) {
                // No stored element can have the expected type.
                items[last]!!.javaClass
                throw ClassCastException()
            }
        }
    }

    @JvmStatic
    fun requireNonNegative(s: String?, n: Long) {
        // Zero passes; for example s = "count" and n = -3 gives the message "count (-3) must be >=
        // 0".
        if (n < 0) {
            throw IllegalArgumentException("$s ($n) must be >= 0")
        }
    }

    @JvmStatic
    fun checkRadix(radix: Int) {
        // Both bounds are inclusive, so 2 and 36 pass while 1 or 37 throw IllegalArgumentException
        // with the range in the message.
        require(radix in 2..36) {
            "radix $radix was not in valid range ${
                IntRangeFactory(
                    2,
                    36,
                    1
                )
            }"
        }
    }

    @JvmStatic
    fun requireExactRounding(b: Boolean) {
        // Throws only when the caller reports that rounding changed the value.
        if (!b) {
            throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
        }
    }

    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun decryptPairingPayload(
        receiverPrivateKey: PrivateKey, senderPublicKeyBytes: ByteArray, iv: ByteArray, encrypted: ByteArray,
        code: String
    ): String {
        // Rejects input before any key work: the sender key may be at most 180 bytes, the IV must
        // be exactly 12 bytes, and the ciphertext must be 16 to 16384 bytes. Sixteen bytes is the
        // length of the 128-bit GCM tag alone. The code must be exactly 32 lowercase hex
        // characters.
        if (senderPublicKeyBytes.size > 180
            || iv.size != 12 || encrypted.size < 16 || encrypted.size > 16 * 1024 || !code.matches("[a-f0-9]{32}".toRegex())
        ) {
            throw GeneralSecurityException("Pacchetto di collegamento non valido")
        }
        val factory: KeyFactory = KeyFactory.getInstance("EC")
        // Parses the sender key from X.509 encoding; bytes that are not a valid key make
        // generatePublic throw, which is itself a GeneralSecurityException.
        val publicKey: PublicKey = factory.generatePublic(X509EncodedKeySpec(senderPublicKeyBytes))
        if (publicKey !is ECPublicKey || receiverPrivateKey !is ECPrivateKey) {
            throw GeneralSecurityException("Chiave non valida")
        }
        val privateParams: ECParameterSpec = receiverPrivateKey.params
        val publicParams: ECParameterSpec = publicKey.params
        // Requires a 256-bit field and the same curve, generator and order as the receiver's key,
        // so the agreement runs on one curve.
        if (publicParams.curve.field.fieldSize != 256 || privateParams.curve != publicParams.curve || privateParams.generator != publicParams.generator || privateParams.order != publicParams.order) {
            throw GeneralSecurityException("Curva non valida")
        }
        val keyAgreement: KeyAgreement = KeyAgreement.getInstance("ECDH")
        keyAgreement.init(receiverPrivateKey)
        keyAgreement.doPhase(publicKey,  /* lastPhase= */true)
        val sharedSecret: ByteArray = keyAgreement.generateSecret()
        val aesKey: ByteArray
        try {
            // The first HMAC, keyed with the code over the shared secret, gives an intermediate
            // key. A second HMAC, keyed with that result over a fixed label ending in byte 0x01,
            // gives the AES key.
            val mac: Mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(code.toByteArray(StandardCharsets.UTF_8), "HmacSHA256"))
            val prk: ByteArray = mac.doFinal(sharedSecret)
            try {
                mac.init(SecretKeySpec(prk, "HmacSHA256"))
                aesKey = mac.doFinal(
                    "ObbeMex pairing v1\u0001"
                        .toByteArray(StandardCharsets.UTF_8)
                )
            } finally {
                // Each finally clears its intermediate secret even when an HMAC step throws.
                Arrays.fill(prk, 0.toByte())
            }
        } finally {
            Arrays.fill(sharedSecret, 0.toByte())
        }
        return try {
            // HmacSHA256 output is 32 bytes, so AES-256 is used.
            if (aesKey.size != 32) {
                throw GeneralSecurityException("Chiave non valida")
            }
            val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKey, "AES"), GCMParameterSpec(128, iv))
            // The code is bound as additional authenticated data, so a wrong code, key, IV or
            // ciphertext makes doFinal fail its tag check with an exception.
            cipher.updateAAD(
                (code
                        + "").toByteArray(StandardCharsets.UTF_8)
            )
            String(cipher.doFinal(encrypted), StandardCharsets.UTF_8)
        } finally {
            // The AES key is cleared whether decryption succeeds or throws.
            Arrays.fill(aesKey, 0.toByte())
        }
    }

    @JvmStatic
    fun charsEqualIgnoreCase(a: Char, b: Char, ignoreCase: Boolean): Boolean {
        if (a == b) {
            return true
        }
        if (!ignoreCase) {
            return false
        }
        // If characters don't match but case may be ignored,
        // try converting both characters to uppercase.
        // If the results match, then the comparison scan should
        // continue.
        val uA: Char = a.uppercaseChar()
        val uB: Char = b.uppercaseChar()
        if (uA == uB) {
            return true
        }
        // A second check through lowercase catches characters whose uppercase forms differ but
        // whose lowercase forms agree.
        return uA.lowercaseChar() == uB.lowercaseChar()
    }

    @JvmStatic
    fun getKeywords(item: MediaItem): HashSet<String> {
        val kw: HashSet<String> = HashSet()
        // Splits genres on commas, trims and lowercases each part, and drops blanks, so "Drama,
        // drama ,," gives {"drama"}.
        val parts: Array<String> = item.meta.genres.split(",").toTypedArray()
        for (part: String in parts) {
            val x: String = part.trim { it <= ' ' }.lowercase()
            if (!x.isEmpty()) {
                kw.add(x)
            }
        }
        return kw
    }

    @JvmStatic
    fun toWrapperClass(kClass: KClass<*>): Class<*> {
        (kClass as ClassBasedDeclarationContainer).jClass
            .let { jClass: Class<*> ->
                if (!jClass.isPrimitive) {
                    // Non-primitive classes come back unchanged; for example Int::class maps to
                    // the primitive int and is returned as Integer.
                    return jClass
                }
                val typeName: String = jClass.name
                when (typeName) {
                    "double" -> return java.lang.Double::class.java
                    "float" -> return java.lang.Float::class.java
                    "long" -> return java.lang.Long::class.java
                    "int" -> return Integer::class.java
                    "short" -> return java.lang.Short::class.java
                    "byte" -> return java.lang.Byte::class.java
                    "char" -> return Character::class.java
                    "boolean" -> return java.lang.Boolean::class.java
                    "void" -> return java.lang.Void::class.java
                }
                // Reached only for a primitive name not listed above, which then comes back
                // unchanged.
                return jClass
            }
    }

    @JvmStatic
    fun isWhitespaceOrSpace(ch: Char): Boolean {
        // Accepting either test also covers the no-break space, which Character.isSpaceChar
        // accepts but Character.isWhitespace rejects.
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch)
    }

    @JvmStatic
    fun keyOf(m: MediaItem): String {
        val mm: EpisodeMeta = m.meta
        // A non-empty externalId is the key as is. Otherwise type, title and year are joined, with
        // the title lowercased and then trimmed, so type "movie", title " Heat " and year 1995
        // give "movie:heat:1995".
        return if (mm.externalId.isEmpty()) {
            ((mm.type + ":" + m.title.lowercase().trim { it <= ' ' }) + ":" + mm.year)
        } else mm.externalId
    }

    @JvmStatic
    fun <T : Any> lazy(initializer: Function0<T>): LazyImpl<T> {
        // Only constructs the LazyImpl; when initializer runs depends on LazyImpl.
        return LazyImpl(initializer)
    }

    @JvmStatic
    fun collectMatchingItems(
        base: ArrayList<MediaItem>, base_index: Int,
        score: HashMap<String, Int>, core: HashSet<String>, allItems: ArrayList<MediaItem>
    ) {
        // done is local to one call, so a key counts once per base list but can gain weight again
        // from another list.
        val done: HashSet<String> = HashSet()
        for (item: MediaItem in base) {
            // The base item's own key always enters core, even when it later matches a different
            // item.
            core.add(keyOf(item))
            val mm: EpisodeMeta = item.meta
            // Base items of type "episode" are searched for under type "tv".
            val typ: String = if ("episode" == mm.type) "tv" else mm.type
            val grp: String = mm.externalId
            var eq: MediaItem? = null

            // 1) episodi della stessa serie
            if (!grp.isEmpty()) {
                for (cand: MediaItem in allItems) {
                    val cm: EpisodeMeta = cand.meta
                    if ((cm.type == typ && grp == cm.externalId)) {
                        eq = cand
                        break
                    }
                }
            }
            if (eq == null) {
                // 2) film doppioni o varianti equivalenti; se il titolo è ambiguo resta l'elemento stesso
                var candidate: MediaItem? = null
                var ambiguous: Boolean = false
                for (cand: MediaItem in allItems) {
                    val cm: EpisodeMeta = cand.meta
                    if (cm.type != typ) continue
                    if ((!grp.isEmpty() && grp == cm.externalId)) {
                        eq = cand; break
                    }
                    // Skips candidates whose externalId shares the part before the last ':' with
                    // grp but differs overall, so another entry of the same group is not taken as
                    // a title match.
                    if ((!grp.isEmpty() && !cm.externalId.isEmpty()
                                && grp.substring(0, grp.lastIndexOf(':'))
                                == cm.externalId.substring(0, cm.externalId.lastIndexOf(':')) && grp != cm.externalId)) continue
                    // Title matching uses normalized titles, and an empty normalized title never
                    // matches.
                    if ((normalizeMediaTitle(item)
                            .isNotEmpty() && normalizeMediaTitle(item) == normalizeMediaTitle(cand))
                    ) {
                        // Differing years reject a candidate only when both years are positive.
                        if ((mm.year > 0 && cm.year > 0 && mm.year != cm.year))
                            continue
                        // A second title match with a different key marks the title ambiguous, and
                        // the base item then stands for itself.
                        if (candidate != null && keyOf(candidate) != keyOf(cand)) {
                            ambiguous = true
                            break
                        }
                        candidate = cand
                    }
                }
                if (eq == null && !ambiguous) {
                    eq = candidate
                }
            }
            val match: MediaItem = eq ?: item
            val key: String = keyOf(match)
            core.add(key)
            // Adds base_index to every keyword of the matched item; merge sums weights, so a
            // primary-list item with genres "Drama, Crime" adds 3 to both.
            if (done.add(key)) {
                for (keyword: String in getKeywords(match)) score.merge(keyword, base_index) { a: Int, b: Int ->
                    Integer.sum(
                        a,
                        b
                    )
                }
            }
        }
    }

    @JvmStatic
    fun selectTopItems(
        allItems: ArrayList<MediaItem>, primaryBase: ArrayList<MediaItem>,
        secondaryBase: ArrayList<MediaItem>, fallback: ArrayList<MediaItem>
    ): MutableList<MediaItem> {
        val score: HashMap<String, Int> = HashMap()
        val core: HashSet<String> = HashSet()
        // Weights are 3 for primary, 2 for secondary and 1 for fallback, and all three calls share
        // score and core.
        collectMatchingItems(primaryBase, 3, score, core, allItems)
        collectMatchingItems(secondaryBase, 2, score, core, allItems)
        collectMatchingItems(fallback, 1, score, core, allItems)
        val out: LinkedHashMap<String, MediaItem> = LinkedHashMap<String, MediaItem>()
        for (m: MediaItem in allItems) {
            // Drops base items, their matches and items with no positive keyword score.
            if (core.contains(keyOf(m)) || scoreItem(m, score) <= 0) continue
            // putIfAbsent keeps the first item seen for each key.
            out.putIfAbsent(keyOf(m), m)
        }
        val ranked: MutableList<MediaItem> = ArrayList<MediaItem>(out.values)
        ranked.sortWith(ScoreComparator(score, 0))
        // Returns at most 20 items as a subList view backed by ranked.
        return ranked.subList(0, Math.min(20, ranked.size))
    }

    @JvmStatic
    fun scoreItem(m: MediaItem, score: HashMap<String, Int>): Int {
        var s: Int = 0
        // Sums the weight of each distinct keyword, so with score {drama:5, crime:3}, genres
        // "Drama, Crime, Comedy" give 8.
        for (k: String in getKeywords(m)) s += score.getOrDefault(k, 0)
        return s
    }

    @JvmStatic
    fun normalizeMediaTitle(m: MediaItem): String {
        // Strips a trailing " · N×M..." suffix before normalizing, so "Foo: Bar · 1×02 Pilot"
        // becomes "foo bar".
        val t: String = m.title.replaceFirst(" · [0-9]+×[0-9]+.*$".toRegex(), "")
        return Normalizer.normalize(t, Normalizer.Form.NFKC) // < compatibilità tra forme Unicode
            .lowercase()
            .replace("[\\p{Punct}\\p{Pd}]+".toRegex(), " ") // < toglie punct/trattini
            .replace("\\s+".toRegex(), " ")
            .trim { it <= ' ' }
    }

    @JvmStatic
    fun ensureSerializable(p: ValueHolder): ValueHolder {
        // Existing holders pass through unchanged and are checked first, so a holder that is also
        // Serializable is not wrapped again; other Serializable values get a SerializableHolder,
        // and all else gets a ParcelHolder.
        return if (p is ParcelHolder) p
        else if (p is SerializableHolder) p
        else if (p is Serializable) SerializableHolder(p)
        else ParcelHolder(p)
    }

    @JvmStatic
    fun parseCompressedAtoms(input: ByteBufferReader): ArrayList<AtomGroup>? {
        var v: ByteBufferReader = input

        // Decoding proceeds only when dataSize() is zero.
        if (v.dataSize() != 0) return null
        // Skips 7 bytes and reads a 32-bit type. One value selects the inflate path and another
        // the plain path; any other value gives null.
        v.skip(7)
        val type: Int = v.readInt()
        if (type == 1684433976) {
            // Raw deflate data: the inflater runs in "nowrap" mode.
            val buffer: ByteBufferReader = ByteBufferReader()
            val inflater: Inflater = Inflater(true)
            try {
                if (!AppConstants.inflateInto(v, buffer, inflater)) return null
                // All later reads in this function come from the inflated buffer, not from input.
                v =
                    buffer // < replace buffer for the remainder of the function body
            } finally {
                // end() frees the inflater's native resources even when inflation fails or returns
                // early.
                inflater.end()
            }
        } else if (type != 1918990112) return null

        val container: ArrayList<AtomGroup> = ArrayList<AtomGroup>()
        var p: Int = v.position
        val limit: Int = v.limit
        while (p < limit) {
            // Each record starts with a length measured from the record's own start; end must move
            // forward and stay within limit, or the whole parse gives null.
            val end: Int = v.readInt() + p
            if (end <= p || end > limit) return null
            // Records of other types are skipped whole through the seek to end below.
            if (v.readInt() == 1835365224) {
                val decoded: AtomGroup? = run mesh@{
                    val posCountDecimal: Int = v.readInt()
                    // Caps the value table at 10000 floats, read as raw int bits.
                    if (posCountDecimal < 0 || posCountDecimal > 10000) return@mesh null

                    val pos0: FloatArray = FloatArray(posCountDecimal) {
                        java.lang.Float.intBitsToFloat(
                            v.readInt()
                        )
                    }
                    val pc: Int =
                        v.readInt() // < number of elements in the zigzag vector
                    if (pc < 0 || pc > 32000) return@mesh null

                    val b: Double = Math.log(2.0)
                    // Count bits encoding an index into pos0
                    val bPos: Int =
                        Math.ceil(Math.log(posCountDecimal * 2.0) / b).toInt()

                    val bytes: ByteArray = v.bytes
                    val bits: BitReader = BitReader(bytes, bytes.size)
                    // The bit reader starts at v's current byte position converted to bits.
                    bits.seekBits(v.position * 8)

                    // Each element holds five values taken from pos0
                    val vertices: FloatArray = FloatArray(pc * 5)
                    val last: IntArray = IntArray(5)

                    var k: Int = 0
                    for (i in 0..<pc) for (j in 0..<5) {
                        val delta: Int = bits.readBits(bPos)
                        // Zigzag decoding maps 0, 1, 2, 3 to 0, -1, 1, -2, and the result adds to
                        // the previous index of the same column j, so each of the five columns is
                        // delta-coded on its own. For example last[j] = 4 and delta = 3 give index
                        // 2.
                        val index: Int = ((delta shr 1) xor -(delta and 1)) + last[j]
                        if (index >= posCountDecimal || index < 0) return@mesh null
                        vertices[k] = pos0[index]
                        last[j] = index
                        k++
                    }

                    // Byte-align and read the number of atom blocks
                    bits.seekBits((bits.position + 7) and 7.inv())
                    val numAtoms: Int = bits.readBits(32)
                    // Each atom block header takes at least 48 bits
                    if (numAtoms < 0 || numAtoms > bits.bitsLeft() / 48) return@mesh null
                    val atoms: Array<AtomBlock?> = arrayOfNulls(numAtoms)

                    var ai: Int = 0
                    while (ai < numAtoms) {
                        val colorId: Int = bits.readBits(8)
                        val eraserFlag: Int = bits.readBits(8)
                        val sizeD: Int = bits.readBits(32)

                        // Caps points per block at 128000.
                        if (sizeD < 0 || sizeD > 128000) return@mesh null

                        // Decode the delta indices
                        val posBits: Int =
                            Math.ceil(Math.log(pc * 2.0) / b).toInt()
                        val points: FloatArray = FloatArray(sizeD * 3)
                        val pressure: FloatArray = FloatArray(sizeD * 2)
                        // The running offset restarts at 0 for each block and accumulates across
                        // its points.
                        var prev: Int = 0
                        var t: Int = 0
                        while (t < sizeD) {
                            val d: Int = bits.readBits(posBits)
                            // De-zig-zag the offset
                            prev += ((d shr 1) xor -(d and 1))
                            // Catch a malformatted offset
                            if (prev < 0 || prev >= pc) return@mesh null
                            val ci: Int = t * 3
                            val pi: Int = prev * 5
                            // The first three of the five values become the point and the last two
                            // become pressure.
                            points[ci] = vertices[pi]
                            points[ci + 1] = vertices[pi + 1]
                            points[ci + 2] = vertices[pi + 2]
                            val pp: Int = t * 2
                            pressure[pp] = vertices[pi + 3]
                            pressure[pp + 1] = vertices[pi + 4]
                            t++
                        }
                        atoms[ai] = AtomBlock(colorId, points, pressure, eraserFlag)
                        ai++
                    }
                    AtomGroup(atoms)
                }

                // Any bad record discards the entire result rather than returning a partial list.
                if (decoded == null) return null
                container.add(decoded)
            }
            // Moves v to the record's end whatever the bit reader consumed, so the next record
            // starts on its boundary.
            v.seek(end)
            p = end
        }

        return container
    }

    @JvmStatic
    fun readVariableLengthInt(
        bitReader: BitReader,
        bMin: Int, bMid: Int, bMax: Int
    ): Int {
        // Keeps every width at or below 31 so the shifts below stay within a positive Int.
        AppLogger.checkArgument(Math.max(Math.max(bMin, bMid), bMax) <= 31)

        val max1: Int = (1 shl bMin) - 1
        val max2: Int = (1 shl bMid) - 1
        // Passes the largest possible sum through SafeMath.checkedAdd before any bits are read.
        SafeMath.checkedAdd(SafeMath.checkedAdd(max1, max2), 1 shl bMax)

        // Returns -1 whenever too few bits remain for the next tier.
        if (bitReader.bitsLeft() < bMin) return -1

        var value: Int = bitReader.readBits(bMin)
        // An all-ones tier value means more follows. With widths 5, 8 and 16, values 0 to 30
        // return at once, 31 plus 0 to 254 returns next, and otherwise 31 + 255 + the 16-bit value
        // is returned.
        if (value != max1) return value

        if (bitReader.bitsLeft() < bMid) return -1
        val midValue: Int = bitReader.readBits(bMid)
        value += midValue
        if (midValue != max2) return value

        if (bitReader.bitsLeft() < bMax) return -1
        val maxBits: Int = bitReader.readBits(bMax)
        value += maxBits
        return value
    }

    @JvmStatic
    fun applyScaleMode(i: Int, scale: Float, width: Int, height: Int): Float {
        // misura non impostata: non scalare
        if (scale == -Float.MAX_VALUE) return -Float.MAX_VALUE
        // Mode 0 scales by height, 1 by width and 2 uses scale as is, so 0.05 in mode 0 with
        // height 720 gives 36. Unknown modes give the unset sentinel.
        when (i) {
            0 -> return scale * height
            1 -> return scale * width
            2 -> return scale
            else -> return -Float.MAX_VALUE
        }
    }

    @JvmStatic
    fun resetTextSizeSpans(holder: TextHolder) {
        // Resets both fields to their unset sentinels before touching the text.
        holder.scale = -Float.MAX_VALUE
        holder.spanSize = Int.MIN_VALUE

        val text: CharSequence? = holder.text
        if (text is Spanned) {
            // Se è uno Spanned ma non mutabile, converti
            if (text !is Spannable) {
                // A copy replaces the held text so spans can be removed; later reads of
                // holder.text see the copy.
                holder.text = SpannableString.valueOf(text)
            }

            val spannable: Spannable = holder.text as Spannable
            // rimuovi solo gli span di dimensione assoluta/relativa
            for (what: Any? in spannable.getSpans(0, spannable.length, Any::class.java)) {
                if (what is AbsoluteSizeSpan || what is RelativeSizeSpan)
                    spannable.removeSpan(what)
            }
        }
    }

    @JvmStatic
    fun skipHeaderFlags(bitReader: BitReader) {
        // Consumes 13 fixed bits, then two flag bits, then 5 and 6 more bits when each flag is
        // set, for 13 to 24 bits in all.
        bitReader.skipBits(3)
        bitReader.skipBits(8)

        val posY: Boolean = bitReader.readBit()
        val posZ: Boolean = bitReader.readBit()

        if (posY) bitReader.skipBits(5)
        if (posZ) bitReader.skipBits(6)
    }

    @JvmStatic
    fun skipBlockData(bitReader: BitReader) {
        val encodingType: Int = bitReader.readBits(2)

        if (encodingType == 0) {
            bitReader.skipBits(6)
            return
        }

        // When too few bits remain, readVariableLengthInt returns -1, so the count becomes 0 and
        // types 1 and 2 then skip nothing more.
        val scaleOffsets: Int = 1 + readVariableLengthInt(bitReader, 5, 8, 16)
        if (encodingType == 1) {
            bitReader.skipBits(7 * scaleOffsets)
            return
        }

        // Type 3 reads nothing beyond the count.
        if (encodingType == 2) {
            // check for absolute encoding
            val absolute: Boolean = bitReader.readBit()
            // The absolute flag picks the multiplier and the bit widths together.
            val scaleMultiplier: Int = if (absolute) 1 else 5
            val densityBitsCount: Int = if (absolute) 7 else 5
            val colorIndexDensity: Int = if (absolute) 8 else 6

            var i: Int = 0
            while (i < scaleOffsets) {
                val density: Int
                if (bitReader.readBit()) {
                    bitReader.skipBits(7)
                    density = 0
                } else {
                    // The density bits are read only when the 2-bit value is 3, because &&
                    // short-circuits.
                    if (bitReader.readBits(2) == 3 && bitReader.readBits(densityBitsCount) * scaleMultiplier != 0) {
                        bitReader.skipValue()
                    }
                    density = bitReader.readBits(colorIndexDensity) * scaleMultiplier
                    // Densities other than 0 and 180 carry one extra value before the one that is
                    // always skipped.
                    if (density != 0 && density != 180) bitReader.skipValue()
                    bitReader.skipValue()
                }
                // a set flag here consumes the next slot as well
                if (density != 0 && density != 180 && bitReader.readBit()) {
                    i++
                }
                i++
            }
        }
    }

    @JvmStatic
    fun matchesArrayRule(rule: ArrayRule?, condition: Condition): Boolean {
        // A null rule never matches.
        if (rule != null) {
            val op: ArrayOp? = rule.op
            if (rule.path.equals(condition.path)) {
                val ruleRequiresAny: Boolean = ((op == ArrayOp.ARRAY_CONTAINS) || (op == ArrayOp.ARRAY_CONTAINS_ANY))
                // Matches when the paths are equal and EnumCompare.same(condition.kind, 3) agrees
                // with whether the op is ARRAY_CONTAINS or ARRAY_CONTAINS_ANY.
                if (EnumCompare.same(condition.kind, 3) == ruleRequiresAny) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun matchesPairRule(rule: PairRule, condition: Condition): Boolean {
        val rIndex: EncodedPathList = rule.path
        val ruleFlags: Int = rule.kind
        val cIndex: PathKey = condition.path
        val conditionFlags: Int = condition.kind
        // Requires equal paths and both kinds to match either 1 or 2 together.
        return rIndex.equals(cIndex) && (EnumCompare.same(conditionFlags, 1) && EnumCompare.same(ruleFlags, 1)
                || EnumCompare.same(conditionFlags, 2) && EnumCompare.same(ruleFlags, 2))
    }

    @JvmStatic
    fun invokeAndComplete(
        coroutine: CoroutineOwner,
        receiver: CoroutineOwner,
        block: Function2<Any?, Any?, Any?>
    ): Any? {
        val result: Any? = try {
            // receiver is passed first and coroutine second; any throw is turned into a
            // WrappedFailure so it goes through completion like a normal result.
            block.invoke(receiver, coroutine)
        } catch (e: Throwable) {
            WrappedFailure(e, false)
        }
        var outcome: Any? = COROUTINE_SUSPENDED
        // A suspended block returns COROUTINE_SUSPENDED at once and leaves the coroutine
        // incomplete.
        if (result !== outcome) {
            val state: Any? = coroutine.makeCompletingOnce(result)
            // Waiting on children also yields COROUTINE_SUSPENDED; otherwise a failed final state
            // rethrows its cause, and any other state is unboxed as the result.
            if (state !== CoroutineSymbols.WAITING_CHILDREN) {
                if (state is WrappedFailure) {
                    throw state.cause
                }
                outcome = CoroutineSymbols.unboxState(state)
            }
        }
        return outcome
    }
}
