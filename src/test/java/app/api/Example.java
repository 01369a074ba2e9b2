/*
 * Runs each ApiRequest call from the README once against a running stub server and prints the
 * results instead of asserting them. It sends two call reports, the second with no reason, uploads
 * a poster and an offer image, then reads back what the server stored and posts JSON.
 */
package app.api;

import static java.nio.charset.StandardCharsets.UTF_8;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's example, run against stubs/ApiServer.java; left out of {@code mvn test}. */
@RunWith(RobolectricTestRunner.class)
public class Example {
  @Test
  public void run() throws Exception {
    ApiRequest api = new ApiRequest(RuntimeEnvironment.getApplication());
    api.reportCall("device-1", "+15550100", "sms", "missed", "sent", "busy");
    api.reportCall("device-1", "+15550101", "whatsapp", "rejected", "failed", null);
    byte[] image = "<image bytes>".getBytes(UTF_8);
    System.out.println("poster: " + api.uploadPoster("shop-1", "missed", image, "image/png"));
    api.uploadOfferImage("shop-1", "offer-7", image, "image/jpeg");
    // Reads back the stored report bodies as text.
    System.out.println("reports:\n" + api.fetchText("/device/report"));
    System.out.println("poster:\n" + api.fetchText("/business/shop-1/poster"));
    System.out.println("offer:\n" + api.fetchText("/business/shop-1/offers/offer-7/image"));
    System.out.println("postJson: " + api.postJson("/notes", "{\"text\":\"hello\"}"));
  }
}
