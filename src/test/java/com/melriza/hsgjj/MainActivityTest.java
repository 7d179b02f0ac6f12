/*
 * Builds MainActivity through Robolectric and checks that the home title reads 住房公积金 and that the
 * menu ListView exists, extending GatewayTest like the other screen tests.
 */
package com.melriza.hsgjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import com.melriza.hsgjj.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends GatewayTest {

	@Test
	public void startShowsTheHomeMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("住房公积金", ((TextView) main.findViewById(R.id.base_title)).getText().toString());
		assertNotNull((ListView) main.findViewById(R.id.listview_common));
	}
}
