/*
 * Tests MarkerStore, which keeps one marker for each exact LatLng and a visibility flag per
 * position. addMarker keeps the first entry for a repeated position, and setVisible ignores
 * positions never added. getVisibleLatLngs lists only visible positions, and clear removes
 * everything.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** MarkerStore: positions keyed by exact LatLng, visible until the map has taken them. */
@RunWith(RobolectricTestRunner.class)
public class MarkerStoreTest {

    @Test
    public void aPositionIsStoredOnceAndListedWhileVisible() {
        MarkerStore store = new MarkerStore();
        store.addMarker(25.0, 121.5, "first", "a");
        // Same coordinates as the first, so this call is ignored and the first title and tag
        // remain.
        store.addMarker(25.0, 121.5, "second", "b");
        store.addMarker(24.0, 120.5, "other", "c");

        MarkerData kept = store.getMarker(new LatLng(25.0, 121.5));
        assertEquals("first", kept.title);
        assertEquals("a", kept.tag);
        assertEquals(2, store.markers.size());

        // Hiding the second position leaves only 25.0,121.5 in the visible list.
        store.setVisible(new LatLng(24.0, 120.5), false);
        assertEquals(Collections.singletonList(new LatLng(25.0, 121.5)), store.getVisibleLatLngs());

        // A position that was never added gets no entry.
        store.setVisible(new LatLng(1, 2), true);
        assertFalse(store.markerVisibility.containsKey(new LatLng(1, 2)));
        // Keys match exactly with no rounding, so a position 1e-7 away finds nothing.
        assertNull(store.getMarker(new LatLng(25.0000001, 121.5)));

        store.clear();
        assertEquals(0, store.getVisibleLatLngs().size());
    }
}
