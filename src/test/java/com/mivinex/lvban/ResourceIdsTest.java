package com.mivinex.lvban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each numeric id the code holds names, in the built resources, a resource of its field's name and the type its class stands for. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	@Test
	public void everyIdResolvesToItsNameAndType() throws IllegalAccessException {
		check(DrawableResources.class, "drawable");
		check(AnimResIds.class, "anim");
		check(MessageSendIds.class, "raw");
		check(ColorResIds.class, "color");
		check(ClientPayIds.class, "integer");
		check(StringIds.class, "string");
		check(DimenResIds.class, "dimen");
		check(ThemeIds.class, "style");
		check(ViewIds.class, "id");
	}

	@Test
	public void drawablesHaveTheKindTheCodeNeeds() throws IllegalAccessException {
		for (Field f : DrawableResources.class.getDeclaredFields()) {
			if (f.getType() == int.class && !f.getName().startsWith("gif_")) {
				assertNotNull(f.getName(), res.getDrawable(f.getInt(null), null));
			}
		}
		assertTrue(res.getDrawable(DrawableResources.anim_audio_left, null) instanceof AnimationDrawable);
		assertTrue(res.getDrawable(DrawableResources.selector_tab_lvban, null) instanceof StateListDrawable);
		assertNotNull(BitmapFactory.decodeResource(res, DrawableResources.logo_stranger));
		assertNotNull(BitmapFactory.decodeResource(res, res.getIdentifier("smiley_0", "drawable", "com.mivinex.lvban")));
		assertEquals(2, res.getInteger(ClientPayIds.client_type));
		assertEquals("50%", res.getString(StringIds.progress, 50));
	}

	private void check(Class<?> ids, String type) throws IllegalAccessException {
		for (Field f : ids.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
				int id = f.getInt(null);
				assertEquals(f.getName(), type, res.getResourceTypeName(id));
				assertEquals(f.getName(), res.getResourceEntryName(id).replace('.', '_'));
			}
		}
	}
}
