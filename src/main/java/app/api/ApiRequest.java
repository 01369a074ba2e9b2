/*
 * Bundles several helpers that share three untyped fields whose meaning depends on the constructor
 * used. The first is an HTTP API client: its GET, POST and upload methods build a request on the
 * base URL, run it synchronously through RealCall, close the response, and log failures instead of
 * throwing. The second is a multipart builder, called as setType, addFormField or addFilePart,
 * then build. The third wraps a context and a TypedArray to resolve colors, drawables and fonts,
 * and recycle must be called at the end. The fourth walks an emoji metadata tree over text, and
 * calling a method under the wrong constructor fails at the field casts.
 */
package app.api;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import bytes.ByteString;
import cache.MemoryCache;
import collect.Util;
import connection.RealCall;
import encoding.MetadataTable;
import encoding.Utf8;
import graphics.PaintGlyphs;
import graphics.TypefaceLoader;
import res.FontFamilyEntry;
import res.FontFamilyParser;
import app.ui.UiTask;
import text.StringUtils;
import text.TextUtils;
import text.FontCallback;
import util.AppContext;
import util.ResourceLoader;

public final class ApiRequest {
  /**
   * Wraps the styled attributes with default style resource 0; the caller must call recycle on the
   * result when done.
   */
  public static ApiRequest obtain(
      Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
    return new ApiRequest(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0));
  }

  /**
   * Deletes a whole span of the w_2 type in one step, only for a key with no modifiers at a
   * collapsed cursor, and returns true only if something was deleted. Forward matches a span
   * starting at the cursor, backward one ending there, and a cursor strictly inside matches either
   * way. Example: span 3..5, cursor 5, backward: end equals 5, so 3..5 is removed.
   */
  public static boolean deleteEmojiOnKey(Editable content, KeyEvent event, boolean forward) {
    if (!KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
      return false;
    }
    boolean edited = false;
    final int selectionStart = Selection.getSelectionStart(content);
    final int selectionEnd = Selection.getSelectionEnd(content);
    // A value of -1 means there is no selection; a range selection is not handled here and returns
    // false.
    if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
      return false;
    }

    androidx.emoji2.text.w_2[] spans =
        content.getSpans(selectionStart, selectionEnd, androidx.emoji2.text.w_2.class);
    if (spans != null && spans.length > 0) {
      for (androidx.emoji2.text.w_2 span : spans) {
        int start = content.getSpanStart(span);
        int end = content.getSpanEnd(span);
        if ((forward && start == selectionStart)
            || (!forward && end == selectionStart)
            || (selectionStart > start && selectionStart < end)) {
          edited = true;
          content.delete(start, end);
          // Only the first matching span is deleted, even if several overlap the cursor.
          break;
        }
      }
    }
    return edited;
  }

  /**
   * Depending on the constructor, baseUrl holds a URL string, a Context, a Runnable or a boundary
   * ByteString, and the other two fields vary the same way.
   */
  public Object baseUrl;
  public Object client;
  public Object mediaType;

  public ApiRequest(Runnable runnable) {
    mediaType = new CopyOnWriteArrayList<>();
    client = new HashMap<>();
    baseUrl = runnable;
  }

  /**
   * Sets up the API client: the base URL comes from the app component, the timeout is 15 seconds,
   * and POST bodies use JSON with UTF-8.
   */
  public ApiRequest(Context context) {
    this.baseUrl = AppContext.component(context).baseUrl;
    HttpClientBuilder builder = new HttpClientBuilder();
    TimeUnit unit = TimeUnit.SECONDS;
    builder.applyTimeUnit(unit);
    builder.setTimeout(15L, unit);
    this.client = new HttpClient(builder);
    this.mediaType = MediaType.parse("application/json; charset=utf-8");
  }

  /**
   * client stays null here; getFont fills it lazily with a TypedValue that is then reused across
   * calls on this instance.
   */
  public ApiRequest(Context context, TypedArray array) {
    baseUrl = context;
    mediaType = array;
  }

  /**
   * Each builder gets a random UUID as its boundary. Until setType is called, the body type is
   * MultipartBody.DEFAULT_TYPE.
   */
  public ApiRequest() {
    this.client = new ArrayList();
    String uuid = UUID.randomUUID().toString();
    this.baseUrl = Utf8.toByteString(uuid);
    this.mediaType = MultipartBody.DEFAULT_TYPE;
  }

  /**
   * All three fields stay null.
   */
  public ApiRequest(int i) {}

  /**
   * Parts are kept in the order of these calls; this one uses the form field name "file" with the
   * given file name.
   */
  public void addFilePart(String name, RequestBody body) {
    Part part = Part.createFormData("file", name, body);
    ((ArrayList) client).add(part);
  }

  /**
   * A text field part with no file name; a null media type is passed on to
   * RequestBodies.fromString.
   */
  public void addFormField(String name, String value) {
    Part part = Part.createFormData(name, null, RequestBodies.fromString(value, null));
    ((ArrayList) client).add(part);
  }

  /**
   * An empty part list throws IllegalStateException, so at least one add call must come first.
   */
  public MultipartBody build() {
    ArrayList list = (ArrayList) client;
    if (list.isEmpty()) {
      throw new IllegalStateException("Multipart body must have at least one part.");
    }
    return new MultipartBody((ByteString) baseUrl, (MediaType) mediaType, Util.toImmutableList(list));
  }

  /**
   * Returns the body text of a GET to baseUrl + path, or null on an unsuccessful status or any
   * exception. The body is read before the status is checked, and then discarded on failure, with
   * the path and code logged.
   */
  public String fetchText(String path) {
    try {
      RequestBuilder builder = new RequestBuilder();
      // Plain concatenation, so path must carry its own leading separator.
      builder.url((String) baseUrl + path);
      builder.method("GET", null);

      HttpClient httpClient = (HttpClient) client;
      RealCall call = new RealCall(httpClient, builder.build());

      Response response = call.execute();
      String text = null;
      try {
        ResponseBody responseBody = response.body;
        if (responseBody != null) {
          text = responseBody.string();
        }

        if (!response.isSuccessful()) {
          StringBuilder message = new StringBuilder();
          message.append("GET ");
          message.append(path);
          message.append(" -> ");
          message.append(response.code);
          Log.w("ReplyPro/Api", message.toString());
          text = null;
        }
      } catch (Throwable error) {
        try {
          AppContext.closeResponse(response, error);
          throw error;
        } catch (Exception closeError) {
          Log.e("ReplyPro/Api", "GET " + path + " failed", closeError);
          return null;
        }
      }

      // Reached only when reading succeeded, because the catch path has already closed the
      // response and returned.
      AppContext.closeResponse(response, null);

      return text;
    } catch (Exception e) {
      Log.e("ReplyPro/Api", "GET " + path + " failed", e);
    }

    return null;
  }

  /**
   * Prefers loading the referenced resource through ResourceLoader with the stored context. It
   * falls back to TypedArray's own lookup when the attribute has no value, holds no resource id
   * (0), or the loader returns null.
   */
  public ColorStateList getColorStateList(int index) {
    TypedArray typedArray = (TypedArray) mediaType;
    if (typedArray.hasValue(index)) {
      int resourceId = typedArray.getResourceId(index, 0);
      if (resourceId != 0) {
        ColorStateList colorStateList = ResourceLoader.loadColorStateList(
            (Context) baseUrl,
            resourceId);
        if (colorStateList != null) {
          return colorStateList;
        }
      }
    }

    return typedArray.getColorStateList(index);
  }

  /**
   * Unlike getColorStateList, a null from the loader is returned as is, with no fallback.
   */
  public Drawable getDrawable(int index) {
    TypedArray typedArray = (TypedArray) mediaType;
    if (typedArray.hasValue(index)) {
      int resourceId = typedArray.getResourceId(index, 0);
      if (resourceId != 0) {
        return ResourceLoader.loadDrawable((Context) baseUrl, resourceId);
      }
    }

    return typedArray.getDrawable(index);
  }

  /**
   * Resolves a font attribute to a Typeface. It returns null without touching the callback when
   * there is no resource id or the context is restricted. Non-"res/" paths and load failures call
   * onFailed, while cache hits and font files post a success UiTask to the main thread. XML
   * families go to TypefaceLoader.createFromFamily, which receives the callback.
   */
  public Typeface getFont(int index, int style, FontCallback callback) {
    TypedArray typedArray = (TypedArray) mediaType;
    int fontId = typedArray.getResourceId(index, 0);
    if (fontId == 0) {
      return null;
    }
    if (client == null) {
      client = new TypedValue();
    }
    TypedValue typedValue = (TypedValue) client;
    Context context = (Context) baseUrl;
    if (context.isRestricted()) {
      return null;
    }
    Resources resources = context.getResources();
    // With resolveRefs set to true, references are followed to the final value, whose string is
    // the file path checked below.
    resources.getValue(fontId, typedValue, true);
    CharSequence string = typedValue.string;
    if (string == null) {
      throw new Resources.NotFoundException(
          "Resource \""
              + resources.getResourceName(fontId)
              + "\" ("
              + Integer.toHexString(fontId)
              + ") is not a Font: "
              + typedValue);
    }
    // A resource without a string value is not a font, which is why the NotFoundException above
    // names the resource and its hex id.
    String str = string.toString();
    if (!str.startsWith("res/")) {
      callback.onFailed();
      return null;
    }
    int assetCookie = typedValue.assetCookie;
    MemoryCache cache = TypefaceLoader.cache;
    // Uses the same five arguments as the put below, so a font file loaded once is served from the
    // cache on later calls.
    Typeface cached =
        (Typeface) cache.get(TypefaceLoader.cacheKey(resources, fontId, str, assetCookie, style));
    if (cached != null) {
      // The callback is posted rather than called, so it runs on the main thread after this call
      // returns.
      new Handler(Looper.getMainLooper()).post(new UiTask(callback, 1, cached));
      return cached;
    }
    try {
      // Lowercased, so a path ending in ".XML" is also parsed as a family.
      if (str.toLowerCase().endsWith(".xml")) {
        FontFamilyEntry familyResourceEntry =
            FontFamilyParser.parse(resources.getXml(fontId), resources);
        if (familyResourceEntry == null) {
          Log.e("ResourcesCompat", "Failed to find font-family tag");
          callback.onFailed();
          return null;
        }
        return TypefaceLoader.createFromFamily(
            context, familyResourceEntry, resources, fontId, str, assetCookie, style, callback);
      }
      Typeface typeface =
          TypefaceLoader.impl.createFromFontFile(context, resources, fontId, str, style);
      // Only non-null typefaces are cached, so a failed load is retried on the next call.
      if (typeface != null) {
        cache.put(TypefaceLoader.cacheKey(resources, fontId, str, assetCookie, style), typeface);
      }
      if (typeface != null) {
        new Handler(Looper.getMainLooper()).post(new UiTask(callback, 1, typeface));
      } else {
        callback.onFailed();
      }
      return typeface;
    } catch (XmlPullParserException e) {
      Log.e("ResourcesCompat", "Failed to parse xml resource ".concat(str), e);
    } catch (IOException e2) {
      Log.e("ResourcesCompat", "Failed to read xml resource ".concat(str), e2);
    }
    // Reached only after a parse or read error, both of which end in onFailed and null.
    callback.onFailed();
    return null;
  }

  /**
   * Checks glyphs only while the low two bits of metadata.c are 0. It then builds the text from
   * start to end, asks PaintGlyphs.hasGlyph, writes 2 for a glyph or 1 for none while keeping bit
   * 4, and returns whether the bits equal 2. Example: c=4 with a glyph found becomes 6, so this
   * call and later ones return true without checking again.
   */
  public boolean hasEmojiGlyph(
      CharSequence charSequence, int start, int end, androidx.emoji2.text.v_2 metadata) {
    if ((metadata.c & 3) == 0) {
      androidx.emoji2.text.e_2 glyphChecker = (androidx.emoji2.text.e_2) this.client;

      MetadataTable table = metadata.c();
      int offset = table.fieldOffset(8);
      if (offset != 0) {
        // the emoji id is read but not used
        table.buffer.getShort(offset + table.position);
      }
      ThreadLocal<StringBuilder> threadLocal = androidx.emoji2.text.e_2.b;
      if (threadLocal.get() == null) {
        threadLocal.set(new StringBuilder());
      }
      // The per-thread builder is shared, so it is cleared first so that text from an earlier call
      // never mixes into this one.
      StringBuilder stringBuilder = threadLocal.get();
      stringBuilder.setLength(0);
      while (start < end) {
        stringBuilder.append(charSequence.charAt(start));
        start++;
      }

      TextPaint textPaint = glyphChecker.a;
      String text = stringBuilder.toString();
      boolean hasGlyph = PaintGlyphs.hasGlyph(textPaint, text);

      int flags = metadata.c & 4;
      if (hasGlyph) {
        metadata.c = flags | 2;
      } else {
        metadata.c = flags | 1;
      }
    }
    return (metadata.c & 3) == 2;
  }

  /**
   * POSTs the body as JSON and parses a successful, non-blank reply into a JSONObject. Any other
   * status or a blank reply logs the code and text and returns null, as do network, JSON parse and
   * close failures.
   */
  public JSONObject postJson(String path, String body) {
    RequestBuilder builder;

    Response response;
    try {
      builder = new RequestBuilder();
      builder.url((String) baseUrl + path);
      builder.method("POST", RequestBodies.fromString(body, (MediaType) mediaType));

      HttpClient httpClient = (HttpClient) client;
      RealCall call = new RealCall(httpClient, builder.build());

      response = call.execute();
    } catch (Exception e) {
      Log.e("ReplyPro/Api", "POST " + path + " failed", e);
      return null;
    }

    JSONObject result;
    try {
      ResponseBody responseBody = response.body;
      String text = responseBody != null ? responseBody.string() : null;
      if (response.isSuccessful() && text != null && !StringUtils.isBlank(text)) {
        result = new JSONObject(text);
      } else {
        StringBuilder message = new StringBuilder();
        message.append("POST ");
        message.append(path);
        message.append(" -> ");
        message.append(response.code);
        message.append(" ");
        message.append(text);

        Log.w("ReplyPro/Api", message.toString());
        result = null;
      }
    } catch (Throwable error) {
      try {
        AppContext.closeResponse(response, error);
        throw error;
      } catch (Exception e) {
        Log.e("ReplyPro/Api", "POST " + path + " failed", e);
        return null;
      }
    }

    try {
      AppContext.closeResponse(response, null);
      return result;
    } catch (Exception e) {
      Log.e("ReplyPro/Api", "POST " + path + " failed", e);
    }

    return null;
  }

  /**
   * Matches code-point sequences in start..end against the tree rooted at the repo's root. Each
   * match is passed to callback.a until maxEmojiCount is counted or the callback returns false,
   * and then callback.c() is returned. Unless processAll is set, matches the paint already draws
   * are skipped without counting.
   */
  public Object processEmojis(
      CharSequence charSequence,
      int start,
      int end,
      int maxEmojiCount,
      boolean processAll,
      androidx.emoji2.text.o_2 callback) {
    androidx.emoji2.text.p_2 state =
        new androidx.emoji2.text.p_2(
            (androidx.emoji2.text.s_2) ((MetadataRepo) mediaType).root);
    // codePoint is read before the length check, so start must index a valid character.
    int codePoint = Character.codePointAt(charSequence, start);
    boolean keepGoing = true;
    int addedCount = 0;
    // The outer loop only lets continue nextCandidate begin a new candidate with emojiStart reset
    // to the current position; it always leaves through the return below.
    nextCandidate:
    while (true) {
      int emojiStart = start;
      while (start < end && addedCount < maxEmojiCount && keepGoing) {
        androidx.emoji2.text.s_2 node = null;
        SparseArray children = state.c.a;
        if (children != null) {
          node = (androidx.emoji2.text.s_2) children.get(codePoint);
        }
        // 1: no match, restart after emojiStart; 2: keep matching; 3: emoji found
        int action;
        // Action 1 restarts one code point after emojiStart, action 2 consumes the code point and
        // keeps walking, and action 3 reports emojiStart..start.
        if (state.a != 2) {
          if (node == null) {
            state.a();
            action = 1;
          } else {
            state.a = 2;
            state.c = node;
            state.f = 1;
            action = 2;
          }
        } else if (node != null) {
          state.c = node;
          state.f++;
          action = 2;
        } else if (codePoint == 65038) {
          state.a();
          action = 1;
        } else if (codePoint != 65039) {
          androidx.emoji2.text.s_2 current = state.c;
          if (current.b != null) {
            // A one-code-point walk is reported only if state.b() allows it; longer walks are
            // reported whenever the node has metadata.
            if (state.f == 1) {
              if (state.b()) {
                state.d = state.c;
                state.a();
                action = 3;
              } else {
                state.a();
                action = 1;
              }
            } else {
              state.d = current;
              state.a();
              action = 3;
            }
          } else {
            state.a();
            action = 1;
          }
        } else {
          action = 2;
        }
        state.e = codePoint;
        if (action == 1) {
          // Only the first code point of the failed candidate is skipped, so a sequence starting
          // right after it can still match. Example: a surrogate pair at emojiStart 0 gives start
          // 2.
          start = Character.charCount(Character.codePointAt(charSequence, emojiStart)) + emojiStart;
          if (start < end) {
            codePoint = Character.codePointAt(charSequence, start);
          }
          continue nextCandidate;
        }
        if (action == 2) {
          start += Character.charCount(codePoint);
          if (start < end) {
            codePoint = Character.codePointAt(charSequence, start);
          }
          continue;
        }
        if (action == 3) {
          // start is not advanced, so the code point that ended the match becomes the first one of
          // the next candidate.
          if (!processAll && hasEmojiGlyph(charSequence, emojiStart, start, state.d.b)) {
            continue nextCandidate;
          }
          keepGoing = callback.a(charSequence, emojiStart, start, state.d.b);
          addedCount++;
          continue nextCandidate;
        }
      }

      // A walk still in progress when the text ends is reported under the same count, keepGoing,
      // node metadata and glyph rules as inside the loop; the result of callback.a is not stored
      // here.
      if (state.a == 2
          && state.c.b != null
          && (state.f > 1 || state.b())
          && addedCount < maxEmojiCount
          && keepGoing
          && (processAll || !hasEmojiGlyph(charSequence, emojiStart, start, state.c.b))) {
        callback.a(charSequence, emojiStart, start, state.c.b);
      }

      return callback.c();
    }
  }

  /**
   * Valid only for the TypedArray constructor, and the wrapper must not be used afterwards.
   */
  public void recycle() {
    ((TypedArray) mediaType).recycle();
  }

  /**
   * contactName is always sent empty and a null reason is sent as an empty string. The postJson
   * result is discarded, so a failed report is only logged.
   */
  public void reportCall(String deviceId, String contact, String channel, String callType, String status, String reason) throws JSONException {
    JSONObject payload = (new JSONObject()).put("deviceId", deviceId).put("contact", contact).put("contactName", "").put("channel", channel).put("callType", callType).put("status", status);
    String reasonText;
    if (reason == null) {
      reasonText = "";
    } else {
      reasonText = reason;
    }

    String json = payload.put("reason", reasonText).toString();
    postJson("/device/report", json);
  }

  /**
   * Only the type field is compared, so any multipart subtype is accepted.
   */
  public void setType(MediaType type) {
    if (!type.type.equals("multipart")) {
      throw new IllegalArgumentException("multipart != " + type);
    }
    mediaType = type;
  }

  /**
   * Builds a one-part form whose file is named offer.jpg whatever the mime type, posts it, and
   * closes the response without checking the status. All errors are only logged.
   */
  public void uploadOfferImage(String businessId, String offerId, byte[] bytes, String mime) {
    try {
      RequestBody body =
          RequestBodies.fromBytes(MediaType.parse(mime), bytes);

      // Each upload gets a fresh random boundary, the same way the no-argument constructor does.
      String boundary = UUID.randomUUID().toString();
      ByteString boundaryByteString = Utf8.toByteString(boundary);

      MediaType type = MultipartBody.FORM;
      ArrayList parts = new ArrayList();
      if (!type.type.equals("multipart")) {
        throw new IllegalArgumentException("multipart != " + type);
      }
      parts.add(Part.createFormData("file", "offer.jpg", body));
      if (parts.isEmpty()) {
        throw new IllegalStateException("Multipart body must have at least one part.");
      }
      MultipartBody multipartBody = new MultipartBody(
          boundaryByteString,
          type,
          Util.toImmutableList(parts));

      RequestBuilder builder = new RequestBuilder();
      builder.url((String) baseUrl + "/business/" + businessId + "/offers/" + offerId + "/image");
      builder.method("POST", multipartBody);

      HttpClient client = (HttpClient) this.client;
      RealCall call = new RealCall(client, builder.build());

      Response response = call.execute();
      AppContext.closeResponse(response, null);

    } catch (Exception e) {
      Log.e("ReplyPro/Api", "offer image failed", e);
    }
  }

  /**
   * Uses a fresh multipart ApiRequest holding a callType field followed by the file part, and
   * returns whether the status was successful. Network, read and close failures log the error and
   * return false.
   */
  public boolean uploadPoster(String businessId, String callType, byte[] bytes, String mime) {
    Response response;
    try {
      // Example: "image/png" gives poster.png, while "image/jpeg" gives poster.jpg.
      String ext = TextUtils.endsWith(mime, "png", false) ? "png" : "jpg";
      RequestBody body =
          RequestBodies.fromBytes(MediaType.parse(mime), bytes);

      ApiRequest multipartBuilder = new ApiRequest();
      multipartBuilder.setType(MultipartBody.FORM);
      multipartBuilder.addFormField("callType", callType);
      multipartBuilder.addFilePart("poster." + ext, body);

      MultipartBody multipartBody = multipartBuilder.build();

      RequestBuilder request = new RequestBuilder();
      request.url((String) this.baseUrl + "/business/" + businessId + "/poster");
      request.method("POST", multipartBody);

      response = new RealCall(
          (HttpClient) this.client,
          request.build()).execute();
    } catch (Exception e) {
      Log.e("ReplyPro/Api", "poster upload failed", e);
      return false;
    }

    boolean success;
    try {
      // A failed status is logged with its code, but the response is still closed below before
      // false is returned.
      if (!response.isSuccessful()) {
        Log.w("ReplyPro/Api", "poster upload " + response.code);
      }

      success = response.isSuccessful();
    } catch (Throwable error) {
      try {
        AppContext.closeResponse(response, error);
        throw error;
      } catch (Exception closeError) {
        Log.e("ReplyPro/Api", "poster upload failed", closeError);
        return false;
      }
    }

    try {
      AppContext.closeResponse(response, null);
      return success;
    } catch (Exception e) {
      Log.e("ReplyPro/Api", "poster upload failed", e);
    }

    return false;
  }
}
