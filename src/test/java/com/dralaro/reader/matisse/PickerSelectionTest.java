/*
 * Checks the selection limits set by the picker's builder and enforced by SelectedItemCollection:
 * which activity the builder starts, the preselected item, the stop at the maximum, and a restore
 * from a saved bundle. The collection, built after the builder call, already holds the preselected
 * item and stops at its maximum of three, so the builder line must run first.
 */
package com.dralaro.reader.matisse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralaro.reader.matisse.internal.entity.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.matisse.result.MatisseLauncher;
import collection.SelectedItemCollection;

@RunWith(RobolectricTestRunner.class)
public class PickerSelectionTest {

    @Test
    public void selectionStopsAtTheMaximumAndKeepsEarlierPicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Item a = new Item(1, "image/jpeg", 10, "/a.jpg");
        Item b = new Item(2, "image/png", 20, "/b.png");
        MatisseLauncher.fromActivity(activity).createSelectionCreator(MimeType.ofImage(), false)
                .maxSelectable(3).withSelectedItems(Arrays.asList(a)).forResult(21);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.dralaro.reader.matisse.ui.MatisseActivity", started.getComponent().getClassName());

        SelectedItemCollection selected = new SelectedItemCollection(activity);
        // onCreate with null starts from the configured selection, which already contains a.
        selected.onCreate(null);
        assertTrue(selected.isSelected(a));
        assertTrue(selected.add(b));
        // a, b and c make three, the maximum, so the limit is reached and d is refused with false
        // while the earlier picks stay.
        assertTrue(selected.add(new Item(3, "image/jpeg", 30, "/c.jpg")));
        assertTrue(selected.maxSelectableReached());
        assertFalse(selected.add(new Item(4, "image/jpeg", 40, "/d.jpg")));
        // Paths are listed in insertion order.
        assertEquals(Arrays.asList("/a.jpg", "/b.png", "/c.jpg"), selected.asPathList());

        // The bundle holds all three; removing b and then restoring from it brings the count back
        // to three.
        Bundle saved = selected.asBundle();
        selected.remove(b);
        selected.onCreate(saved);
        assertEquals(3, selected.count());
    }

    @Test(expected = IllegalArgumentException.class)
    public void maximumBelowOneIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A maximum of zero is rejected by maxSelectable itself, before any forResult call.
        MatisseLauncher.fromActivity(activity).createSelectionCreator(MimeType.ofImage(), false).maxSelectable(0);
    }
}
