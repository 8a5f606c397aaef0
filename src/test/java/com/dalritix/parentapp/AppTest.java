/*
 * Robolectric checks on the packaged app: resource naming, the launcher entry, themes, launcher
 * icons, the splash drawable, bundled images and raw files, and config values. Every test reads
 * resources through the application context, and the id helper resolves one style attribute to the
 * resource id it references.
 */
package com.dalritix.parentapp;

import static android.R.attr.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.*;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  /**
   * Returns the resource id that the style sets for this attribute, or 0 when the style leaves it
   * unset, so a missing attribute fails the assertEquals against a real id.
   */
  private int id(int style, int attr) {
    return app.obtainStyledAttributes(style, new int[] {attr}).getResourceId(0, 0);
  }

  @Test
  public void packaging() throws Exception {
    for (Class<?> type : R.class.getClasses()) {
      for (Field field : type.getFields()) {
        // Resource names use dots where R fields use underscores, so the name is normalised before
        // comparing, e.g. com.dalritix.parentapp:style/Theme.App.SplashScreen becomes
        // com_dalritix_parentapp:style/Theme_App_SplashScreen.
        assertEquals("com_dalritix_parentapp:" + type.getSimpleName() + "/" + field.getName(),
            res.getResourceName(field.getInt(null)).replace('.', '_'));
      }
    }
  }

  @Test
  public void launch() {
    var launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    var info = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
    assertEquals(MainActivity.class.getName(), info.name);
    // The manifest launches the activity with the splash theme, while the created activity must
    // report AppTheme because onCreate swaps it in.
    assertEquals(R.style.Theme_App_SplashScreen, info.theme);
    assertEquals(R.string.app_name, info.applicationInfo.labelRes);
    assertEquals(R.mipmap.ic_launcher, info.applicationInfo.icon);
    assertEquals(R.mipmap.ic_launcher_round, info.applicationInfo.roundIconRes);
    assertEquals(R.style.AppTheme, Robolectric.buildActivity(MainActivity.class, launch).create().get().getThemeResId());
  }

  @Test
  public void launcherIcons() {
    for (int icon : new int[] {R.mipmap.ic_launcher, R.mipmap.ic_launcher_round}) {
      var adaptive = (AdaptiveIconDrawable) res.getDrawable(icon, null);
      // Both the square and the round launcher icon must be adaptive, with a solid colour behind a
      // bitmap foreground.
      assertTrue(adaptive.getBackground() instanceof ColorDrawable && adaptive.getForeground() instanceof BitmapDrawable);
    }
  }

  @Test
  public void appTheme() {
    assertEquals(R.color.colorPrimary, id(R.style.AppTheme, colorPrimary));
    assertEquals(R.color.colorPrimaryDark, id(R.style.AppTheme, statusBarColor));
    assertEquals(R.style.ResetEditText, id(R.style.AppTheme, editTextStyle));
    assertEquals(R.drawable.rn_edit_text_material, id(R.style.ResetEditText, background));
  }

  @Test
  public void splashScreen() {
    assertEquals(R.drawable.splashscreen, id(R.style.Theme_App_SplashScreen, windowBackground));
    var splash = (LayerDrawable) res.getDrawable(R.drawable.splashscreen, null);
    assertTrue(splash.getDrawable(0) instanceof ColorDrawable);
    // Layer 0 is the colour fill and layer 1 the centred bitmap.
    assertEquals(android.view.Gravity.CENTER, ((BitmapDrawable) splash.getDrawable(1)).getGravity());
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("false", res.getString(R.string.expo_splash_screen_status_bar_translucent));
  }

  @Test
  public void images() throws Exception {
    for (Field field : R.drawable.class.getFields()) {
      // The XOR requires every drawable except splashscreen to be a bitmap and splashscreen not to
      // be one, e.g. splashscreen as a LayerDrawable gives false ^ true, which passes.
      assertTrue(res.getDrawable(field.getInt(null), null) instanceof BitmapDrawable ^ field.getName().equals("splashscreen"));
    }
  }

  @Test
  public void iconFonts() throws Exception {
    for (Field field : R.raw.class.getFields()) {
      // Each raw resource must begin with these four bytes, and a file shorter than four bytes
      // yields a shorter array, which fails the comparison.
      assertArrayEquals(new byte[] {0, 1, 0, 0}, res.openRawResource(field.getInt(null)).readNBytes(4));
    }
  }

  @Test
  public void devServerPort() {
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }
}
