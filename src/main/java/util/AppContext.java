package util;

import android.content.Context;
import app.api.R;
import app.api.Response;
import java.io.IOException;

/** The app's settings, and response handling shared by the calls. */
public final class AppContext {
  /** The backend's base URL, from the {@code base_url} string resource. */
  public final String baseUrl;

  private AppContext(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  /** The settings of the app that {@code context} belongs to. */
  public static AppContext component(Context context) {
    return new AppContext(context.getString(R.string.base_url));
  }

  /**
   * Closes the response. A failure to close is added to {@code cause} as suppressed, or thrown
   * when there is no cause.
   */
  public static void closeResponse(Response response, Throwable cause) throws IOException {
    try {
      response.close();
    } catch (IOException | RuntimeException e) {
      if (cause == null) {
        throw e;
      }
      cause.addSuppressed(e);
    }
  }
}
