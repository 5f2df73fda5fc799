/*
 * Groups unrelated static helpers used across the app, all exposed with @JvmStatic. The sync
 * helpers work as a chain: buildSyncEntries turns a payload into records keyed by a hash of kind
 * and key, and putRecord stores each one. mergeRecords compares the local and remote record sets
 * using canonicalJson and writes the changed ones, marked dirty, into the remote object.
 * getDirtyRecords later reads those dirty flags. encodeResourcePath and decodeResourcePath share
 * the escape constants at the bottom of the object, and wrapFailure pairs with throwIfFailure.
 */
package app.util2

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import app.account.AccountManager
import app.errors.ValidationException
import app.player.AvatarView
import app.player.FocusRestoreListener
import app.player.MenuActionRunnable
import app.player.UiStyles
import app.proxy.DataStore
import app.proxy.StreamParser
import app.tasks.DeferredTask
import it.obbemex.tv.AccountActivity
import java.io.Serializable
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID
import org.json.JSONObject

/**
 * The only mutable state is the four volatile store fields; every other member works only on its
 * arguments.
 */
object AppUtils {

    /**
     * The writer must put an int marker before the object. Any non-zero marker means the creator
     * reads the object next; zero yields null and reads nothing more.
     */
    @JvmStatic
    fun <T> readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<T>): T? {
        return if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null
    }

    /**
     * Lets [initializer] collect deferred actions, then runs every one of them even when an
     * earlier one fails. The first failure is rethrown with the later ones attached as suppressed.
     */
    @JvmStatic
    suspend fun runAllSuspending(
        collectedArrayList: List<*>,
        initializer: w.k_2) {
        val deferredList = ArrayList<suspend () -> Unit>()
        initializer.a(w.g_2(collectedArrayList, deferredList, null))
        // With no collected actions, the loop is skipped and the function returns normally.
        var firstThrown: Throwable? = null
        for (suspendFunc in deferredList) {
            try {
                suspendFunc.invoke()
            } catch (thr: Throwable) {
                if (firstThrown === null) {
                    firstThrown = thr
                } else {
                    firstThrown.addSuppressed(thr)
                }
            }
        }
        if (firstThrown !== null) throw firstThrown
    }

    /**
     * Before setting the span, removes any span of the same class that has exactly the same start,
     * end and SPAN_EXCLUSIVE_EXCLUSIVE flags, so repeated calls do not stack duplicates. A null
     * span fails at the !! before anything changes.
     */
    @JvmStatic
    fun setUniqueSpan(spannableStringBuilder: SpannableStringBuilder, span: Any?, start: Int, end: Int) {
        for (existingSpan in spannableStringBuilder.getSpans(start, end, span!!.javaClass)) {
            if (spannableStringBuilder.getSpanStart(existingSpan) == start &&
                spannableStringBuilder.getSpanEnd(existingSpan) == end &&
                spannableStringBuilder.getSpanFlags(existingSpan) == Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) {
                spannableStringBuilder.removeSpan(existingSpan)
            }
        }
        spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * When transform is given, its result must be a CharSequence or null, otherwise the cast
     * throws. A null element, or a null transformed result, is appended as the text "null" by
     * StringBuilder.
     */
    @JvmStatic
    fun appendValue(stringBuilder: StringBuilder, element: Any?, transform: ((Any?) -> Any?)?) {
        when {
            transform != null -> {
                stringBuilder.append(transform(element) as CharSequence?)
            }
            element == null || element is CharSequence -> {
                stringBuilder.append(element as CharSequence?)
            }
            element is Char -> {
                stringBuilder.append(element)
            }
            else -> {
                stringBuilder.append(element.toString())
            }
        }
    }

    /**
     * Keys are sorted and every value is recursed into, so {"b":1,"a":"x"} yields {"a":"x","b":1,}
     * with a comma after each pair. Values that are not objects, including arrays, fall back to
     * quote or toString, so their inner key order is not normalised.
     */
    @JvmStatic
    fun canonicalJson(value: Any?): String {
        // Keys are sorted so that equal objects always produce the same string.
        if (value !is JSONObject) {
            return if (value is String) JSONObject.quote(value) else value.toString()
        }

        val keys = ArrayList<String>()
        val keyIterator = value.keys()
        while (keyIterator.hasNext()) {
            keys.add(keyIterator.next())
        }

        keys.sort()

        return buildString {
            append('{')
            for (key in keys) {
                append(JSONObject.quote(key))
                append(':')
                append(canonicalJson(value.get(key)))
                append(',')
            }
            append('}')
        }
    }

    /**
     * Returns 0 when [permission] is granted, -1 when it is denied and -2 when the
     * app op that belongs to it is not allowed.
     */
    @JvmStatic
    fun checkAppOpPermission(context: Context, permission: String): Int {
        val myPid = Process.myPid()
        val myUid = Process.myUid()
        var packageName: String? = context.packageName

        // A runtime denial short-circuits to -1 before any app-op lookup.
        val permissionResult = context.checkPermission(permission, myPid, myUid)
        if (permissionResult == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED
        }

        // When no op code is found for the permission, the runtime grant alone decides and 0 is
        // returned.
        val opCode = h.b_2.d(permission)
            ?: return PackageManager.PERMISSION_GRANTED
        // With no package name, the first package of this uid is used; a uid with no packages
        // counts as denied.
        if (packageName == null) {
            val packagesForUid = context.packageManager.getPackagesForUid(myUid)
            if (packagesForUid == null || packagesForUid.size <= 0) {
                return PackageManager.PERMISSION_DENIED
            }
            packageName = packagesForUid[0]
        }

        val attributedOpToDenied: Int

        // For this app's own package on API 29+, the op is checked for the calling uid first. Only
        // if that is allowed is it checked again for this uid, so both must allow it.
        if (Process.myUid() == myUid && o.b_2.a(context.packageName, packageName)) {
            attributedOpToDenied =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val ao = h.c_2.c(context)
                    var mode = h.c_2.a(
                        ao, opCode, Binder.getCallingUid(), packageName)
                    if (mode == AppOpsManager.MODE_ALLOWED) {
                        mode = h.c_2.a(
                            ao, opCode, myUid, h.c_2.b(context))
                    }
                    mode
                } else {
                    h.b_2.c(h.b_2.a(context, AppOpsManager::class.java), opCode, packageName!!)
                }
        } else {
            attributedOpToDenied =
                h.b_2.c(h.b_2.a(context, AppOpsManager::class.java), opCode, packageName!!)
        }

        // Any mode other than MODE_ALLOWED, such as ignored or errored, maps to -2.
        return if (attributedOpToDenied == AppOpsManager.MODE_ALLOWED) {
            PackageManager.PERMISSION_GRANTED
        } else {
            -2
        }
    }

    @JvmStatic
    fun wrapFailure(exception: Throwable): P2.e_2 {
        return P2.e_2(exception)
    }

    /**
     * Reverses encodeResourcePath. Every segment ends in ESCAPE+FORWARD_SLASH, so the text "a",
     * sep, "b", sep decodes to [a, b]. A string of exactly two characters is the empty path.
     */
    @JvmStatic
    fun decodeResourcePath(s: String): b2.m_2 {
        val length = s.length
        t1.e_2.r(length >= 2, "Invalid path \"%s\"", s)
        if (length == 2) {
            t1.e_2.r((s[0] == ESCAPE) && (s[1] == FORWARD_SLASH), "Non-empty path \"%s\" had length 2", s)
            return b2.m_2.b
        }
        // An escape may sit at most at index length-2, so it is always followed by its code
        // character.
        val bufferedTextLength = s.length - 2
        var segments: MutableList<String>? = null
        val textBuffer = StringBuilder()
        var quoteStarts = 0
        var i = 0
        while (i < length) {
            val nextQuote = s.indexOf(ESCAPE, i)
            // Fails when no escape remains, for example on trailing text without a closing
            // separator.
            require(!((nextQuote < 0) || (nextQuote > bufferedTextLength))) {
                "Invalid encoded resource path: \"$s\""
            }
            when (s[nextQuote + 1]) {
                FORWARD_SLASH -> {
                    val segment = s.substring(quoteStarts, nextQuote)
                    // Text collected from earlier escapes in this segment is joined with the rest
                    // before the segment is stored.
                    if (textBuffer.isEmpty()) {
                        if (segments == null) segments = ArrayList()
                        segments.add(segment)
                    } else {
                        textBuffer.append(segment)
                        val finishedSegment = textBuffer.toString()
                        if (segments == null) segments = ArrayList()
                        segments.add(finishedSegment)
                        textBuffer.setLength(0)
                    }
                }
                TERMINATOR -> {
                    textBuffer.append(s.substring(quoteStarts, nextQuote))
                    textBuffer.append('\u0000')
                }
                ESCAPE_ESCAPE -> {
                    // The substring runs through nextQuote inclusive, so it keeps the ESCAPE
                    // character itself.
                    textBuffer.append(s.substring(quoteStarts, nextQuote + 1))
                }
                else -> {
                    throw IllegalArgumentException("Invalid encoded resource path: \"$s\"")
                }
            }
            // Skips the escape and its code character.
            quoteStarts = nextQuote + 2
            i = nextQuote + 2
        }
        // Segments stays null only if no separator was seen.
        return if (segments == null) {
            b2.m_2.b
        } else {
            b2.m_2(segments)
        }
    }

    @JvmStatic
    fun JSONObject.getDirtyRecords(): LinkedHashMap<String, JSONObject> {
        val out = LinkedHashMap<String, JSONObject>()
        val records = getOrEmptyObject(RECORDS, this)
        val keys = records.keys()

        while (keys.hasNext() && out.size < 100) {
            val key = keys.next()
            val record = records.optJSONObject(key)
            if (record?.optBoolean("dirty") == true) {
                out[key] = record
            }
        }

        return out
    }

    @JvmStatic
    fun encodeResourcePath(path: b2.e_2): String {
        val builder = StringBuilder()

        // Segments are joined by ESCAPE + FORWARD_SLASH; NUL and ESCAPE characters
        // inside a segment are written as ESCAPE + TERMINATOR and ESCAPE + ESCAPE_ESCAPE.
        for (i in 0 until path.a.size) {
            // A separator is written before a segment only once the builder holds text.
            if (builder.isNotEmpty()) {
                builder.append(ESCAPE).append(FORWARD_SLASH)
            }
            val segment = path.g(i)
            for (j in segment.indices) {
                val segmentCharacter = segment[j]
                when (segmentCharacter) {
                    '\u0000' -> {
                        builder.append(ESCAPE).append(TERMINATOR)
                    }
                    ESCAPE -> {
                        builder.append(ESCAPE).append(ESCAPE_ESCAPE)
                    }
                    else -> {
                        builder.append(segmentCharacter)
                    }
                }
            }
        }

        // The closing separator is always appended, so an empty path encodes to the two-character
        // form that decodeResourcePath treats as empty.
        return builder.append(ESCAPE).append(FORWARD_SLASH).toString()
    }

    @JvmStatic
    fun getOrEmptyObject(key: String, source: JSONObject): JSONObject {
        return source.optJSONObject(key) ?: JSONObject()
    }

    @JvmStatic
    fun loadWebViewProviderFactory(): InvocationHandler {
        // On API 28+ the platform exposes the WebView class loader directly. Older releases get it
        // from the provider returned by calling the hidden static getFactory through reflection,
        // and any reflection error is rethrown as a RuntimeException.
        val webViewLoader: ClassLoader = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.getWebViewClassLoader()
        } else {
            val factoryMethod: Method
            val providerInstance: Any
            try {
                factoryMethod = WebView::class.java.getDeclaredMethod("getFactory")
                factoryMethod.isAccessible = true
                providerInstance = factoryMethod.invoke(null as Any?)
            } catch (e: NoSuchMethodException) {
                throw RuntimeException(e)
            } catch (e: InvocationTargetException) {
                throw RuntimeException(e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException(e)
            }
            providerInstance.javaClass.classLoader
        }

        // Load the factory using the classloader from above, and get the createWebViewProviderFactory method
        val loader = Class.forName(
            "org.chromium.support_lib_glue.SupportLibReflectionUtil",
            false,
            webViewLoader
        )
        val factoryInitMethod: Method = loader.getDeclaredMethod("createWebViewProviderFactory")

        return factoryInitMethod.invoke(null) as InvocationHandler
    }

    /**
     * Orders NaN above every number and equal to itself. -0.0 and 0.0 compare as 0. Example: (NaN,
     * 1.0) falls through to the d1 check and returns 1, while (1.0, NaN) returns -1.
     */
    @JvmStatic fun compareDoubles(d0: Double, d1: Double): Int {
        return if (d0 < d1) {
            -1
        } else if (d0 > d1) {
            1
        } else if (d0 == d1) {
            0
        } else if (!d1.isNaN()) {
            1
        } else if (!d0.isNaN()) {
            -1
        } else {
            0
        }
    }

    @JvmStatic
    fun buildSyncEntries(payload: JSONObject): LinkedHashMap<String, JSONObject> {
        val entries = LinkedHashMap<String, JSONObject>()
        val channels = payload.optJSONArray("channels")

        channels?.let {
            for (i in 0 until it.length()) {
                val item = it.getJSONObject(i)
                val url = item.optString("url")
                if (StreamParser.isHttpUrl(url)) {
                    putRecord(
                        entries,
                        "source",
                        url,
                        JSONObject()
                            .put("url", url)
                            .put("name", item.optString("name"))
                    )
                }
            }
        }

        KIND_FIELDS.forEach { (kind, field) ->
            val items = payload.optJSONArray(field)
            items?.let {
                for (i in 0 until it.length()) {
                    val source = StreamParser.toSource(it.getJSONObject(i))
                    val key = source.url
                    if (!StreamParser.isHttpUrl(key)) continue
                    val value = JSONObject().put("video", StreamParser.toJson(source))
                    // Values come from the "durations" and "positions" maps keyed by URL. A
                    // missing key reads as 0, and negative durations and lastPlayedAt are raised
                    // to 0.
                    if (kind == "progress") {
                        value
                            .put("duration", getOrEmptyObject(DURATIONS, payload).optLong(key).coerceAtLeast(0L))
                            .put("position", getOrEmptyObject(POSITIONS, payload).optLong(key))
                            .put("lastPlayedAt", it.getJSONObject(i).optLong(LAST_PLAYED_AT).coerceAtLeast(0L))
                    }
                    putRecord(entries, kind, key, value)
                }
            }
        }

        // Stored under the fixed key "sourceList", so the payload holds at most one settings
        // record.
        payload.optString(SOURCE_LIST_URL)
            .takeIf(StreamParser::isHttpUrl)
            ?.let { putRecord(entries, "settings", "sourceList", JSONObject().put("url", it)) }

        return entries
    }

    /**
     * Returns the preference value stored at [key], or [defaultValue] if the key is absent.
     * ByteArray values are copied on return.
     */
    @JvmStatic
    fun B.b_2.getValueOrDefault(key: B.e_2, defaultValue: Serializable): Any {
        // A key mapped to null is treated as absent.
        val value = a[key]

        return when (value) {
            null -> defaultValue
            is ByteArray -> value.copyOf()
            else -> value
        }
    }

    @JvmStatic
    fun computeSha256Hex(value: String, salt: String): String {
        return try {
            val digest = MessageDigest.getInstance("SHA-256").digest("$value\n$salt".toByteArray())
            digest.joinToString("") { "%02x".format(Locale.ROOT, it.toInt() and 0xff) }
        } catch (error: NoSuchAlgorithmException) {
            throw IllegalStateException(error)
        }
    }

    @JvmStatic
    fun isTiramisuOrLater(): Boolean {
        val sdk = Build.VERSION.SDK_INT
        // True on API 33+, or on API 32 preview builds whose codename sorts at or after
        // "TIRAMISU". For example, codename "REL" on 32 gives false.
        return sdk >= Build.VERSION_CODES.TIRAMISU ||
                (sdk >= Build.VERSION_CODES.S_V2 &&
                        "REL" != Build.VERSION.CODENAME &&
                        Build.VERSION.CODENAME.uppercase(Locale.ROOT)
                            .compareTo("Tiramisu".uppercase(Locale.ROOT), ignoreCase = false) >= 0)
    }

    @JvmStatic
    fun putRecord(entries: LinkedHashMap<String, JSONObject>, kind: String, key: String, payload: JSONObject) {
        if (payload.toString().toByteArray().size > 8192) return
        entries[computeSha256Hex(kind, key)] = JSONObject()
            .put("kind", kind)
            .put("payload", payload.toString())
    }

    @JvmStatic
    fun parseTimestamp(scratch: J.v_2, startOfPacket: Int, pid: Int): Long {
        scratch.G(startOfPacket)
        if (scratch.a() < 5) {
            return -9223372036854775807L
        }
        val atomHeader = scratch.g()
        return if (atomHeader and 0x800000 != 0) -9223372036854775807L else
            if ((atomHeader and 0x1fff00) shr 8 != pid) -9223372036854775807L else
                if (!(atomHeader and 0x20 != 0 && scratch.u() >= 7 && scratch.a() >= 7 &&
                       scratch.u().and(0x10) == 0x10))  -9223372036854775807L
                    else {
                    // Six bytes are read but only the first five are used. For bytes 00 00 00 01
                    // 80, the value is (1 shl 1) or (0x80 shr 7), which is 3.
                    val pcrBytes = ByteArray(6)
                    scratch.e(pcrBytes, 0, 6)
                    ((pcrBytes[0].toLong() and 0xffL) shl 25) or
                        ((pcrBytes[1].toLong() and 0xffL) shl 17) or
                            ((pcrBytes[2].toLong() and 0xffL) shl 9) or
                                ((pcrBytes[3].toLong() and 0xffL) shl 1) or
                                    ((pcrBytes[4].toLong() and 0xffL) shr 7) // 33-bit number
                }
    }

    @JvmStatic
    fun showAccountPopup(activity: Activity, anchor: AvatarView) {
        val session = AccountManager.getInstance(activity).currentSession()

        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            val padding = UiStyles.dp(activity, 18)
            setPadding(padding, padding, padding, padding)
            background = UiStyles.createRoundedBackground(activity, -14671834, -12237489)
        }

        root.addView(UiStyles.createTitleView(18, activity, session?.let { it.displayName } ?: "Il tuo account").apply {
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
        })

        session?.let { it.email }?.let { email ->
            root.addView(UiStyles.createTextView(activity, email, 12, UiStyles.colorMuted).apply {
                setSingleLine(true)
                ellipsize = TextUtils.TruncateAt.END
                setPadding(0, UiStyles.dp(activity, 6), 0, UiStyles.dp(activity, 16))
            })
        }

        val popup = PopupWindow(root, UiStyles.dp(activity, 300), ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(UiStyles.createRoundedBackground(activity, -14671834, -12237489))
            isOutsideTouchable = true
            elevation = UiStyles.dp(activity, 12).toFloat()
        }

        var firstFocusable: Button? = null
        // The settings button is left out when the account screen itself is showing.
        if (activity !is AccountActivity) {
            firstFocusable = UiStyles.createButton(activity, "Account e impostazioni", MenuActionRunnable(popup, activity, 0)).also {
                root.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dp(activity, 44)))
            }
        }

        UiStyles.createButton(activity, "Esci dall’account", MenuActionRunnable(popup, activity, 1)).also {
            root.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dp(activity, 44)).apply {
                topMargin = UiStyles.dp(activity, 8)
            })

            // firstFocusable is the first button added, and is never null after this because the
            // sign-out button is always created.
            firstFocusable = firstFocusable ?: it
        }

        val location = IntArray(2)
        anchor.getLocationInWindow(location)

        val focusListener = FocusRestoreListener(anchor)
        popup.setOnDismissListener(focusListener)

        // Placed from the top-right corner, 32dp in from the right edge. Its top is 8dp below the
        // anchor, so an anchor at y=100 with height 48 gives y=156 at density 1.
        popup.showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.RIGHT,
            UiStyles.dp(activity, 32), location[1] + anchor.height + UiStyles.dp(activity, 8))

        // Posted so it runs after the popup's views are attached.
        root.post(DeferredTask(firstFocusable!!, 4))
    }

    // Encoded paths: ESCAPE + FORWARD_SLASH separates segments, ESCAPE + TERMINATOR stands for
    // a NUL character and ESCAPE + ESCAPE_ESCAPE for an ESCAPE character.
    private const val ESCAPE: Char = '\u0001'
    private const val TERMINATOR: Char = '\u0010'
    private const val FORWARD_SLASH: Char = '\u0001'
    private const val ESCAPE_ESCAPE: Char = '\u0011'

    /**
     * Maps each record kind to the payload field holding its array; the map keeps this order when
     * iterated.
     */
    private val KIND_FIELDS = mapOf(
        "favorite" to "favorites",
        "watched" to "watched",
        "progress" to "history",
    )

    /**
     * Field names read from sync payloads; RECORDS holds the merged record map.
     */
    private const val POSITIONS = "positions"
    private const val DURATIONS = "durations"
    private const val LAST_PLAYED_AT = "lastPlayedAt"
    private const val SOURCE_LIST_URL = "sourceListUrl"
    private const val RECORDS = "_records"

    /**
     * Volatile so a write on one thread is visible to reads on others; all start null.
     */
    @Volatile @JvmStatic var primaryStore: DataStore? = null
    @Volatile @JvmStatic var secondaryStore: DataStore? = null
    @Volatile @JvmStatic var tertiaryStore: DataStore? = null
    @Volatile @JvmStatic var fallbackStore: DataStore? = null

    @JvmStatic
    fun throwIfFailure(result: Any?) {
        // Any other value, including null, passes without effect.
        if (result is P2.e_2) {
            throw result.a
        }
    }

    @JvmStatic
    fun String.trimMarginPrefix(): String {
        val marginPrefix = "|"
        require(marginPrefix.isNotBlank()) { "marginPrefix must be non-blank string." }
        val lines = lines()
        return lines.mapIndexedNotNull { index, line ->
            val firstNonWhitespace = line.indexOfFirst { ch -> !ch.isWhitespace() }
            if (firstNonWhitespace == -1 || !line.startsWith(marginPrefix, firstNonWhitespace)) {
                if ((index == 0 || index == lines.lastIndex) && line.isBlank()) null else line
            } else {
                line.substring(firstNonWhitespace + marginPrefix.length)
            }
        }.joinTo(StringBuilder(length), "\n").toString()
    }

    @JvmStatic
    fun IntRange.withStep(step: Int): IntProgression {
        require(step > 0) { "Step must be positive, was: $step." }
        return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
    }

    @JvmStatic
    fun Int.untilRange(end: Int): IntRange {
        // The end is exclusive, so 3.untilRange(6) is 3..5. An end of Int.MIN_VALUE returns an
        // empty range, because end - 1 would wrap around.
        return if (end <= Int.MIN_VALUE) IntRange.EMPTY else this..end - 1
    }

    @JvmStatic
    fun checkRequirement(value: Any?, message: String, condition: Boolean) {
        if (!condition) {
            // The message and value are passed to a.a_2.q, and its result becomes the exception
            // text.
            throw ValidationException(a.a_2.q(message, value))
        }
    }

    @JvmStatic
    @Throws(org.json.JSONException::class)
    fun mergeRecords(local: JSONObject, remote: JSONObject) {
        val localEntries = buildSyncEntries(local)
        val remoteEntries = buildSyncEntries(remote)

        // Parsing the string form gives a separate copy, so edits to merged do not touch local.
        val merged = JSONObject(getOrEmptyObject(RECORDS, local).toString())

        (localEntries.keys + remoteEntries.keys).toSet().forEach { recordId ->
            val localEntry = localEntries[recordId]
            val remoteEntry = remoteEntries[recordId]

            if (localEntry != null && remoteEntry != null) {
                val localPayload = JSONObject(localEntry.getString("payload"))
                val remotePayload = JSONObject(remoteEntry.getString("payload"))
                // Records whose payloads are equal after canonicalJson are left as the local copy
                // already in merged.
                if (canonicalJson(localPayload) == canonicalJson(remotePayload)) {
                    return@forEach
                }
            }

            // The remote entry wins when present. A record found only locally is marked deleted,
            // and every changed record gets a fresh opId and dirty=true for getDirtyRecords.
            val selected = JSONObject((remoteEntry ?: localEntry!!).toString())

            selected
                .put("deleted", remoteEntry == null)
                .put("opId", UUID.randomUUID().toString())
                .put("dirty", true)

            merged.put(recordId, selected)
        }

        remote.put(RECORDS, merged)
    }
}
