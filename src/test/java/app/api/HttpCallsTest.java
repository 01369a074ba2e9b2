/*
 * Runs ApiRequest's HTTP calls against one ApiServer for the whole class, plus a /gone context
 * that answers 404 with no body. Before each test, the server's record is cleared and a fresh
 * client is pointed at it. Tests check what the server recorded per path: a Content-Type line, a
 * blank line, then the body.
 */
package app.api;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HttpCallsTest {
  private static ApiServer api;
  private ApiRequest client;

  @BeforeClass
  public static void startStandIn() throws Exception {
    // Port 0 lets the system pick a free port, which pointClientAtStandIn reads back from the
    // bound address.
    api = new ApiServer(0);
    api.server.createContext("/gone", exchange -> {
      // A length of -1 sends no body.
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
    });
  }

  @AfterClass
  public static void stopStandIn() {
    api.server.stop(0);
  }

  @Before
  public void pointClientAtStandIn() {
    // The static server keeps received across tests, so without clearing, earlier bodies would
    // break the one-body check.
    api.received.clear();
    client = new ApiRequest(RuntimeEnvironment.getApplication());
    client.baseUrl = "http://127.0.0.1:" + api.server.getAddress().getPort();
  }

  /** The one body the path received, after its Content-Type line. */
  private static String received(String path, String type) {
    List<String> bodies = api.received.get(path);
    assertEquals(1, bodies.size());
    // Splitting only at the first blank line keeps the blank lines inside multipart bodies in the
    // body.
    String[] typeAndBody = bodies.get(0).split("\n\n", 2);
    assertTrue(typeAndBody[0], typeAndBody[0].startsWith("Content-Type: " + type));
    return typeAndBody[1];
  }

  @Test
  public void fetchTextReturnsBody() {
    // Seeding the store makes the GET return this text, whose é must survive the round trip.
    api.received.put("/notes", new CopyOnWriteArrayList<>(List.of("héllo")));
    assertEquals("héllo", client.fetchText("/notes"));
  }

  @Test
  public void postJsonSendsJsonAndParsesReply() throws Exception {
    JSONObject reply = client.postJson("/echo", "{\"a\":\"é\"}");
    assertEquals(1, reply.getInt("count"));
    // The JSON type carries charset=utf-8, and the é arrives unchanged.
    assertEquals("{\"a\":\"é\"}", received("/echo", "application/json; charset=utf-8"));
  }

  @Test
  public void reportCallPostsFields() throws Exception {
    client.reportCall("d1", "555", "sms", "missed", "sent", null);
    JSONObject sent = new JSONObject(received("/device/report", "application/json"));
    // The contact name that was never passed and the null reason both come back empty. That gives
    // the double space after 555 and the trailing space.
    assertEquals("d1 555  sms missed sent ", String.join(" ", sent.getString("deviceId"),
        sent.getString("contact"), sent.getString("contactName"), sent.getString("channel"),
        sent.getString("callType"), sent.getString("status"), sent.getString("reason")));
  }

  @Test
  public void uploadOfferImageSendsFilePart() {
    client.uploadOfferImage("b1", "o2", "IMG".getBytes(UTF_8), "image/png");
    String body = received("/business/b1/offers/o2/image", "multipart/form-data; boundary=");
    // The file part is named offer.jpg whatever the type argument, while its Content-Type follows
    // that argument.
    assertTrue(body, body.contains("Content-Disposition: form-data; name=\"file\"; "
        + "filename=\"offer.jpg\"\r\nContent-Type: image/png\r\n\r\nIMG\r\n"));
  }

  @Test
  public void uploadPosterSendsFormAndFile() {
    assertTrue(client.uploadPoster("b1", "missed", "PNG".getBytes(UTF_8), "image/png"));
    String body = received("/business/b1/poster", "multipart/form-data; boundary=");
    assertTrue(body, body.contains("name=\"callType\"\r\n\r\nmissed\r\n"));
    assertTrue(body, body.contains("poster.png\"\r\nContent-Type: image/png\r\n\r\nPNG\r\n"));
  }

  @Test
  public void multipartBuilderFramesParts() {
    ApiRequest builder = new ApiRequest();
    builder.addFormField("k", "v");
    MultipartBody body = builder.build();
    // Without setType the body is multipart/mixed. The boundary left after stripping the prefix
    // must parse as a UUID.
    String boundary = body.contentType().toString().replace("multipart/mixed; boundary=", "");
    UUID.fromString(boundary);
    assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"k\"\r\n\r\nv\r\n--"
        + boundary + "--\r\n", new String(body.bytes(), UTF_8));
  }

  @Test
  public void errorPaths() {
    // A 404 makes fetchText and postJson return null rather than throw, and an upload under /gone
    // returns false.
    assertNull(client.fetchText("/gone"));
    assertNull(client.postJson("/gone", "{}"));
    client.baseUrl = client.baseUrl + "/gone";
    assertFalse(client.uploadPoster("b1", "missed", new byte[1], "image/jpeg"));
    // Building with no parts throws IllegalStateException, and setType rejects text/plain, a type
    // outside multipart.
    assertThrows(IllegalStateException.class, () -> new ApiRequest().build());
    assertThrows(IllegalArgumentException.class,
        () -> new ApiRequest().setType(MediaType.parse("text/plain")));
  }
}
