/*
 * Tests the data layer against the local weather process. It covers the XML parser's rejections
 * and its reading of "null", path lookups through ElementWrapper, resource text at offsets, the
 * response cache before and after a CacheManager is built, the linked list of cached records and
 * its trimming, HTTP status handling, event fields, VersionNumber arithmetic and a LocationInfo
 * byte round trip. Tests that count network traffic take the size of Harness.requests before
 * fetching and compare it with the lines logged since.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import TWC.Harness;

public class DataTest {
  @Before
  public void start() throws Exception {
    Harness.start();
  }

  static XmlParser parse(String xml) throws Exception {
    // Wraps the string's bytes, in the platform charset, in a stream for XmlParser.parse.
    return XmlParser.parse(new ByteArrayInputStream(xml.getBytes()), null, new HttpRequest());
  }

  static void assertRejected(String xml, String message) {
    try {
      parse(xml);
      fail(xml);
    } catch (Exception e) {
      // Passes when the message contains the fragment. A document that parses reaches fail, whose
      // AssertionError is an Error rather than an Exception and so escapes this catch.
      assertTrue(e.getMessage(), e.getMessage().indexOf(message) >= 0);
    }
  }

  static Object fetch(WeatherResponse response, String url) throws Exception {
    Harness.Listener listener = new Harness.Listener();
    // load reports through the listener, and await rethrows any error, so an HTTP failure comes
    // out of fetch as its exception.
    response.load(url, listener);
    return listener.await();
  }

  @Test
  public void theParserRejectsBadDocumentsAndReadsNullAsAnError() throws Exception {
    assertRejected("<a><b></c></a>", "Expected close tag named 'b', found 'c'");
    assertRejected("<a/><b/>", "Multiple root elements found");
    assertRejected("<a x=1/>", "Does not begin with a quote");
    // The text "null" parses to a document whose root is named error instead of throwing.
    assertEquals("error", parse("null").root.name);
    // The declaration, the comment and the CDATA section are skipped around the single root.
    assertEquals("a", parse("<?xml version=\"1.0\"?><!-- c --><a><![CDATA[<x>]]></a>").root.name);
  }

  @Test
  public void elementPathsReachChildrenAttributesAndText() throws Exception {
    XmlParser parser = parse("<w id=\"7\"><d><day t=\"Mon\"><hi>5</hi></day><day t=\"Tue\"/></d><one>text</one></w>");
    ElementWrapper root = new ElementWrapper(parser, "w");
    // Path syntax as checked here: "/" steps into child elements, "." reads an attribute, and an
    // empty path gives the element's own text.
    assertEquals("7", root.getString(".id"));
    assertEquals("text", root.getString("one"));
    assertEquals("Mon", root.getString("d/day.t"));
    // Several matches give a Vector. A single text-only child gives a String unless listMode is
    // set, and then a one-element Vector.
    assertEquals(2, ((Vector)root.get("d/day")).size());
    assertNull(root.get("none"));
    ElementWrapper day = new ElementWrapper(parser, "w/d");
    ElementWrapper first = new ElementWrapper((XmlElement)((Vector)day.get("day")).firstElement());
    assertEquals("5", first.getString("hi"));
    assertTrue(first.get("hi") instanceof String);
    first.listMode = true;
    assertEquals(1, ((Vector)first.get("hi")).size());
    assertEquals("text", new ElementWrapper(parser, "w/one").getString(""));
    // A wrapper built on a path that is not in the document answers null.
    assertNull(new ElementWrapper(parser, "other").get(".id"));
  }

  @Test
  public void theResourceTablesAreReadAtTheirOffsets() {
    // Offset 0 holds the empty string.
    assertEquals("", Endpoints.getText(0));
    assertEquals("Precip", Endpoints.getText(178));
  }

  @Test
  public void aProductAskedTwiceIsAnsweredFromTheCache() throws Exception {
    // The second fetch of the same URL must log no new request.
    String url = "http://localhost:8765/weather/local/USIL0225:1?app=j2me40&mavg=*&ut=F";
    int before = Harness.requests.size();
    fetch(new MonthlyWeather(), url);
    fetch(new MonthlyWeather(), url);
    assertEquals(1, Harness.requestsSince(before).size());
  }

  @Test
  public void everyCachedProductReloadsAsItsOwnClass() throws Exception {
    String local = "http://localhost:8765/weather/local/USIL0225:1?app=j2me40&";
    WeatherResponse[] products = {new ForecastRequest(), new HourlyForecast(), new DayForecast(), new DailyWeather(), new PollenForecast(),
        new AirQuality(), new TerminalListing(), new TropicalForecast(), new RegionList(), new StoryFeed(), new EventDetails(), new AlertTask(), new MonthlyWeather()};
    String[] urls = {local + "cc=*", local + "hbhf=3", local + "dayd=2", local + "dayf=4", local + "pollen=*", local + "airquality=*", local + "fds=*",
        "http://localhost:8765/tropical?t=1", "http://localhost:8765/regions?t=1", "http://localhost:8765/stories/outlook?t=1",
        "http://localhost:8765/event?id=1&t=1", "http://localhost:8765/alert?alertId=7&t=1", local + "mavg=*"};
    for(int i = 0; i < products.length; ++i) {
      fetch(products[i], urls[i]);
    }

    // A new CacheManager is built between storing and reading back. Each URL must then give an
    // object of the class that fetched it, marked loaded, with counts 3 and 4 matching the hbhf=3
    // and dayf=4 parameters.
    new CacheManager();
    for(int i = 0; i < products.length; ++i) {
      WeatherResponse reloaded = CacheManager.getCached(urls[i]);
      assertEquals(urls[i], products[i].getClass(), reloaded.getClass());
      assertTrue(urls[i], reloaded.loaded);
    }

    assertEquals(3, ((HourlyForecast)CacheManager.getCached(urls[1])).count);
    assertEquals(4, ((DailyWeather)CacheManager.getCached(urls[3])).count);
  }

  @Test
  public void theCacheKeepsTheNewestFirstAndDropsExpiredEntries() throws Exception {
    StoryFeed story = new StoryFeed();
    story.storyText = "a";
    CachedRecord oldest = new CachedRecord(story, "oldest");
    CachedRecord older = new CachedRecord(story, "older");
    CachedRecord newer = new CachedRecord(story, "newer");
    // Each new CachedRecord is linked in front of the previous one, and get moves the record it
    // finds to the front, as the next assert checks.
    assertSame(older, newer.next);
    CachedRecord.get("older");
    assertTrue(older.next == newer && newer.previous == older);
    // Zero timestamps make these two records expired, so trimCache removes them and keeps newer.
    older.timestamp = oldest.timestamp = 0L;
    CachedRecord.trimCache();
    assertNull(CachedRecord.get("older"));
    assertNull(CachedRecord.get("oldest"));
    // get hands back the stored response, here of StoryFeed's class.
    assertSame(story.getClass(), CachedRecord.get("newer").getClass());
  }

  @Test
  public void uncachedTypesAlwaysGoToTheNetwork() throws Exception {
    int before = Harness.requests.size();
    // VersionTask results are not cached, so two fetches log two requests.
    fetch(new VersionTask(), "http://localhost:8765/version");
    fetch(new VersionTask(), "http://localhost:8765/version");
    assertEquals(2, Harness.requestsSince(before).size());
  }

  @Test
  public void aMissingVersionIsNotFoundAndOtherCodesAreErrors() throws Exception {
    // A 404 completes a VersionTask with notFound set, but fails a MonthlyWeather load with an
    // IOException reading "HTTP 404".
    VersionTask version = (VersionTask)fetch(new VersionTask(), "http://localhost:8765/none");
    assertTrue(version.notFound);
    try {
      fetch(new MonthlyWeather(), "http://localhost:8765/none");
      fail();
    } catch (java.io.IOException e) {
      assertEquals("HTTP 404", e.getMessage());
    }
  }

  @Test
  public void eventDetailsFillEveryField() throws Exception {
    Harness.Listener listener = new Harness.Listener();
    // fetchDetails fills the eleven text fields and the numeric zip checked below.
    new EventDetails().fetchDetails(listener, "http://localhost:8765/event?id=1");
    EventDetails event = (EventDetails)listener.await();
    assertEquals(1, event.eventId);
    String[] fields = {event.date, event.time, event.address, event.city, event.state, event.venue, event.phone, event.fax, event.description, event.feature, event.category};
    String[] expected = {"Dec 12", "7:00 PM", "4 Pennsylvania Plaza", "New York", "NY", "Madison Square Garden", "212-465-6741", "212-465-6742", "Holiday concert", "Snow-proof indoor venue", "Music"};
    for(int i = 0; i < fields.length; ++i) {
      assertEquals(expected[i], fields[i]);
    }

    assertEquals(10001, event.zip);
    // The second event is loaded through the generic load path and only its zip is checked.
    assertEquals(90068, ((EventDetails)fetch(new EventDetails(), "http://localhost:8765/event?id=2")).zip);
  }

  @Test
  public void versionNumbersAddSubtractAndDivide() {
    // Results print with three decimals, so 1.25 minus 1.75 reads "-0.500" and ".33333" reads
    // "0.333".
    assertEquals("3.750", VersionNumber.parse("1.5").add(VersionNumber.parse("2.25")).toString());
    assertEquals("-0.500", VersionNumber.parse("1.25").subtract(VersionNumber.parse("1.75")).toString());
    assertEquals("3.750", VersionNumber.parse("7.5").divide(2).toString());
    assertEquals("7.500", VersionNumber.parse("7.5").divide(1).toString());
    assertEquals("0.333", VersionNumber.parse(".33333").toString());
  }

  @Test
  public void aLocationSurvivesItsBytes() throws Exception {
    LocationInfo location = ResultScreenTest.location("USNY0996");
    // Round trip through toBytes and the byte-array constructor; all eleven string fields and
    // format must match.
    LocationInfo copy = new LocationInfo(location.toBytes());
    String[] fields = {location.locationCode, location.displayName, location.zip, location.latitude, location.longitude, location.metroId,
        location.trafficName, location.region4, location.region9, location.state, location.country};
    String[] copied = {copy.locationCode, copy.displayName, copy.zip, copy.latitude, copy.longitude, copy.metroId,
        copy.trafficName, copy.region4, copy.region9, copy.state, copy.country};
    for(int i = 0; i < fields.length; ++i) {
      assertEquals(fields[i], copied[i]);
    }

    assertEquals(location.format, copy.format);
    // A null display name comes back null, and a non-ASCII name such as "Zürich" comes back
    // unchanged.
    assertNull(new LocationInfo(new LocationInfo((byte)1, "X", null).toBytes()).displayName);
    assertEquals("Z\u00fcrich", new LocationInfo(new LocationInfo((byte)1, "SZXX0033", "Z\u00fcrich").toBytes()).displayName);
  }
}
