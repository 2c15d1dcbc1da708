/*
 * Pins down Media's value rules through its public setters and getters. Strings are trimmed,
 * unusable values keep the previous ones, invalid ids are kept but flagged, clones share their id
 * objects, and the retrieval type follows the consumption mode. Each test builds its own Media, so
 * no state passes between tests.
 */
package uk.co.quarator.echo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.quarator.echo.enumerations.MediaAvType;
import uk.co.quarator.echo.enumerations.MediaConsumptionMode;
import uk.co.quarator.echo.enumerations.MediaRetrievalType;
import uk.co.quarator.echo.enumerations.MediaScheduleMode;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Test
    public void describesMedia() {
        Media media = new Media(MediaAvType.VIDEO, MediaConsumptionMode.ON_DEMAND);
        media.setVersionId("b0_abc-1");
        media.setLength(3600000L);
        media.setBitrate(1500);
        // Surrounding spaces are trimmed, as the codec and CDN asserts show.
        media.setCodec("  h264 ");
        media.setCDN(" cdn1 ");

        // The version id passes validation here, unlike the episode id in the next test.
        assertTrue(media.getVersionIdObject().isValueValid());
        assertEquals(3600000L, media.getLength());
        assertEquals(1500, media.getBitrate());
        assertEquals("h264", media.getCodec());
        assertEquals("cdn1", media.getCDN());
        assertEquals(MediaRetrievalType.STREAM, media.getRetrievalType());
    }

    @Test
    public void invalidIdsAreKeptButFlagged() {
        Media media = new Media(MediaAvType.VIDEO, MediaConsumptionMode.ON_DEMAND);
        // An id that fails validation, an empty id and a null id are each stored; only the
        // validity flag marks them.
        media.setEpisodeId("not valid!");
        media.setClipId("");
        media.setServiceId(null);

        assertEquals("not valid!", media.getEpisodeId());
        assertTrue(media.getEpisodeIdObject().isValueSet());
        assertFalse(media.getEpisodeIdObject().isValueValid());
        assertFalse(media.getClipIdObject().isValueValid());
        // A null service id still counts as set, though not valid, while an id never given, such
        // as the vp id, is unset.
        assertTrue(media.getServiceIdObject().isValueSet());
        assertFalse(media.getServiceIdObject().isValueValid());
        assertFalse(media.getVpIdObject().isValueSet());
    }

    @Test
    public void unusableValuesKeepThePreviousOnes() {
        Media media = new Media(MediaAvType.AUDIO, MediaConsumptionMode.DOWNLOAD);
        media.setLength(5000L);
        // Zero, negative and null lengths are each ignored, so 5000 survives all three.
        media.setLength(0L);
        media.setLength(-1L);
        media.setLength(null);
        media.setBitrate(800);
        media.setBitrate(0);
        media.setCodec("aac");
        // A blank codec and a null codec are ignored, and an empty CDN likewise.
        media.setCodec("   ");
        media.setCodec(null);
        media.setCDN("cdn1");
        media.setCDN("");

        assertEquals(5000L, media.getLength());
        assertEquals(800, media.getBitrate());
        assertEquals("aac", media.getCodec());
        assertEquals("cdn1", media.getCDN());

        Media live = new Media(MediaAvType.VIDEO, MediaConsumptionMode.LIVE);
        // Live media ignores the length, so it stays 0.
        live.setLength(5000L);
        assertEquals(0L, live.getLength());
    }

    @Test
    public void cloneCopiesValuesAndSharesIds() {
        Media media = new Media(MediaAvType.VIDEO, MediaConsumptionMode.LIVE);
        media.setServiceId("bbc_one");
        media.setScheduleMode(MediaScheduleMode.ON);
        media.setCDN("cdn1");

        // The clone copies schedule mode, CDN and live state but shares the id objects, so setting
        // the version id on the clone shows through on the original.
        Media clone = media.getClone();
        assertEquals(MediaScheduleMode.ON, clone.getScheduleMode());
        assertEquals("cdn1", clone.getCDN());
        assertTrue(clone.isLive());
        assertSame(media.getServiceIdObject(), clone.getServiceIdObject());
        clone.setVersionId("v2");
        assertEquals("v2", media.getVersionId());
    }

    @Test
    public void retrievalTypeFollowsConsumptionMode() {
        assertEquals(MediaRetrievalType.DOWNLOAD, new Media(MediaAvType.VIDEO, MediaConsumptionMode.DOWNLOAD).getRetrievalType());
        assertEquals(MediaRetrievalType.STREAM, new Media(MediaAvType.VIDEO, MediaConsumptionMode.LIVE).getRetrievalType());

        // With no type and no mode, both validity checks fail and no retrieval type is derived.
        Media unknown = new Media(null, null);
        assertFalse(unknown.isValidAvType());
        assertFalse(unknown.isValidConsumptionMode());
        assertNull(unknown.getRetrievalType());
    }
}
