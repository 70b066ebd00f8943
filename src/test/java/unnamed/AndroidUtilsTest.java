/*
 * Robolectric tests that drive app helpers against Android shadows and the SDK stubs: ad ids
 * cached through SpUtils and read back by freshly loaded AdIdUtils copies, Umeng calls recorded in
 * UMConfigure's static fields, BlurAnimator's background, and Lottie's rectangle parser. The ad
 * test needs the helper reloaded because AdIdUtils reads the cache only in its static block.
 * UMConfigure's fields are static and keep values between tests, so the Umeng test clears them
 * before it calls anything.
 */
package unnamed;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.RectangleShape;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.utils.Utils;
import com.garrilix.common.bean.AdIdConfigBean;
import com.umeng.commonsdk.UMConfigure;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import okio.Okio;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {
    /** Calls a getter on a fresh copy of AdIdUtils, so its static block reads the cache again. */
    private static String reloaded(String getter) throws Exception {
        ClassLoader parent = AndroidUtilsTest.class.getClassLoader();
        byte[] bytes;
        // The class bytes come from the parent loader's resources. If the resource is missing, in
        // is null and readAllBytes throws NullPointerException.
        try (InputStream in = parent.getResourceAsStream("unnamed/AdIdUtils.class")) {
            bytes = in.readAllBytes();
        }
        ClassLoader child = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Every other class goes to the parent, so SpUtils, the beans and the stubs are
                // the same classes the test wrote through. Only AdIdUtils gets a new Class whose
                // static state starts over.
                if (!name.equals("unnamed.AdIdUtils")) return super.loadClass(name, resolve);
                // Holding the per-name lock and reusing an already defined class keeps one loader
                // from defining the same name twice, which would throw LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : defineClass(name, bytes, 0, bytes.length);
                }
            }
        };
        // Passing true to forName runs the copy's static initializer before the getter is called.
        // invoke(null) works only because the getters are static and take no arguments.
        return (String) Class.forName("unnamed.AdIdUtils", true, child).getMethod(getter).invoke(null);
    }

    @Test
    public void adIdsSurviveReloadAndCorruptCacheFallsBack() throws Exception {
        AdIdConfigBean.AidList ids = new AdIdConfigBean.AidList();
        ids.setReward_id("r1");
        ids.setFull_screen_id("f1");
        AdIdConfigBean bean = new AdIdConfigBean();
        bean.setAid_list(ids);
        AdIdUtils.saveConfig(bean);
        assertEquals("r1", reloaded("getRewardId"));
        assertEquals("f1", reloaded("getFullScreenId"));
        // No feed id was saved, so the reloaded copy is expected to give the built-in default.
        assertEquals("YOUR_FEED_AD_ID", reloaded("getFeedId"));

        // Overwriting the cache key with text that is not Base64 makes the next reload fail to
        // decode. The test expects the reward id to fall back to its default and the full-screen
        // id to become "".
        SpUtils.putString("AD_CACHE_CONFIG", "not base64 !");
        assertEquals("YOUR_REWARD_AD_ID", reloaded("getRewardId"));
        assertEquals("", reloaded("getFullScreenId"));
    }

    @Test
    public void umengCallsReachSdkAndInitOnlyInMainProcess() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Clears the values an earlier test may have left in the stub's static fields, so the
        // assertions below see only this test's calls.
        UMConfigure.preInitKey = UMConfigure.initKey = null;
        UMConfigure.policyGranted = null;
        UmengHelper.preInit(app);
        UmengHelper.setPolicyGranted(true);
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.preInitKey);
        assertEquals("official", UMConfigure.channel);
        assertTrue(UMConfigure.logEnabled);
        assertEquals(Boolean.TRUE, UMConfigure.policyGranted);

        // A ":push" suffix names a secondary process, and init is expected to skip it and leave
        // initKey null. The process name set afterwards equals the package name, so that init goes
        // through.
        ShadowApplication.setProcessName(app.getPackageName() + ":push");
        UmengHelper.init(app);
        assertNull(UMConfigure.initKey);
        ShadowApplication.setProcessName(app.getPackageName());
        UmengHelper.init(app);
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.initKey);
    }

    @Test
    public void blurAnimatorSetsBlurredBackground() {
        View view = new View(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(10, 4, Bitmap.Config.ARGB_8888);
        // Columns 0 to 4 are black and columns 5 to 9 are white, so pixel (4, 1) sits on the black
        // side of the edge.
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 4; y++) bitmap.setPixel(x, y, x < 5 ? Color.BLACK : Color.WHITE);
        BlurAnimator animator = new BlurAnimator(view, 0);
        animator.blurBitmap = bitmap;
        animator.initAnimator();
        // The cast fails the test with ClassCastException if the background is not a
        // BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) view.getBackground()).getBitmap();
        int red = Color.red(shown.getPixel(4, 1));
        // Unblurred, this pixel's red channel is 0. A blur mixes in white from column 5, so the
        // bound 50..205 is met only after blurring.
        assertTrue("grey, not " + red, red > 50 && red < 205);
    }

    @Test
    public void rectangleShapeParserReadsRectangleAndSkipsUnknownKey() throws Exception {
        // Every property is static ("a":0). "zz" is an unknown key whose nested object the parser
        // has to skip.
        byte[] json = ("{\"nm\":\"r\",\"p\":{\"a\":0,\"k\":[10,20]},\"s\":{\"a\":0,\"k\":[30,40]},"
                + "\"r\":{\"a\":0,\"k\":5},\"hd\":true,\"zz\":{\"x\":1}}").getBytes("UTF-8");
        JsonReader reader = JsonReader.of(Okio.buffer(Okio.source(new ByteArrayInputStream(json))));
        // The caller opens the object and the parser reads only its names. endObject succeeds only
        // if the parser also consumed "zz" and its value.
        reader.beginObject();
        RectangleShape shape = RectangleShapeParser.parse(reader, new LottieComposition());
        reader.endObject();
        // Lottie multiplies points and the corner radius by dpScale, so each expected value is raw
        // times d. For example, with d = 2, position x 10 is read as 20.
        float d = Utils.dpScale();
        assertEquals("r", shape.getName());
        assertEquals(10 * d, shape.getPosition().getKeyframes().get(0).startValue.x, 1e-4);
        assertEquals(20 * d, shape.getPosition().getKeyframes().get(0).startValue.y, 1e-4);
        assertEquals(30 * d, shape.getSize().getKeyframes().get(0).startValue.x, 1e-4);
        assertEquals(40 * d, shape.getSize().getKeyframes().get(0).startValue.y, 1e-4);
        assertEquals(5 * d, shape.getCornerRadius().getKeyframes().get(0).startValue, 1e-4);
        assertTrue(shape.isHidden());
    }
}
