/*
 * Starts each screen a host opens by intent, with the extras the host passes, and checks what is
 * visible afterwards: the player's log reports, the chosen language, the offline photo copy result
 * and the AR resource copy. Work that finishes on other threads is waited for with await, which
 * alternates real sleeps with draining the main looper. Each test gets its own TemporaryFolder for
 * the files it writes.
 */
package com.quatelin.xcfw.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.fawde.xcfw.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.quatelin.xcfw.utils.LocalManageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host screens the page opens by intent, each as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class HostScreensTest {
    /**
     * JUnit creates a new folder before each test and deletes it afterwards, so files from one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the main thread until the condition holds (10 s at most). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms sleep, about 10 s; the condition is checked before each
        // round, so one that already holds returns without idling.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // Runs the tasks other threads have posted to the main looper, which is where their
            // callbacks are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A timeout becomes a failed assertion instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void playerPlaysTheUrlToItsEndAndCloses() throws Exception {
        File stream = tmp.newFile("live.flv");
        // 20000 zero bytes, passed to the player as a file URI in the "url" extra.
        Files.write(stream.toPath(), new byte[20000]);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("url", stream.toURI().toString())).setup();
        PlayerActivity player = controller.get();
        // The player's SurfaceView is expected as the first child of the GLViewContainer frame.
        SurfaceView surface = (SurfaceView) ((FrameLayout) player.findViewById(R.id.GLViewContainer)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The callback list is copied, so a callback that adds or removes callbacks while it is
        // being notified does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder); // the system made the surface
        }
        List<String> reports = new ArrayList<>();
        await(() -> {
            // The list is rebuilt from the log on every poll; without clear, each poll would
            // append the same reports again.
            reports.clear();
            ShadowLog.getLogsForTag("====").forEach(log -> reports.add(log.msg));
            return reports.size() == 3;
        });
        // The expected order is prepared, first frame shown, playback completed.
        assertEquals(List.of("准备完成", "首帧显示时触发", "视频正常播放完成时触发"), reports);
        player.findViewById(R.id.play).performClick();
        // Play starts the file again, and three more reports under the same tag bring the total to
        // six.
        await(() -> ShadowLog.getLogsForTag("====").size() == 6);

        player.findViewById(R.id.iv_icon_back).performClick();
        assertTrue(player.isFinishing());
        // Driving the lifecycle to destroy runs the screen's release path after the back button
        // has finished it.
        controller.pause().stop().destroy();

        // closed before the system made its surface, so before any player was made
        ActivityController<PlayerActivity> early = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("url", stream.toURI().toString())).setup();
        early.get().findViewById(R.id.iv_icon_back).performClick();
        // Here the surface callbacks were never called, so teardown has to cope with no player at
        // all; an exception during destroy fails the test.
        early.pause().stop().destroy();
    }

    @Test
    public void languageIsKeptAndAppliedAndAnUnknownOneMeansChinese() {
        Activity screen = Robolectric.buildActivity(MultiLanguageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultiLanguageActivity.class).putExtra("language", "ru")).setup().get();
        // The language screen finishes during setup, after storing and applying the choice.
        assertTrue(screen.isFinishing());
        // "ru" is stored as selection 3.
        assertEquals(3, LocalManageUtil.getSelectLanguage(screen));
        assertEquals("ru", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
        // setLocal returns a context whose configuration carries the stored language.
        assertEquals("ru", LocalManageUtil.setLocal(screen).getResources().getConfiguration().locale.getLanguage());
        // a host screen opened next shows its texts in that language
        Activity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("url", "file:///none")).setup().get();
        // The play button's label is taken from the Russian resources.
        assertEquals("Воспроизвести", ((TextView) player.findViewById(R.id.play)).getText().toString());

        // "fr" is not a known choice, so it falls back to selection 1 with the Chinese locale.
        Robolectric.buildActivity(MultiLanguageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultiLanguageActivity.class).putExtra("language", "fr")).setup();
        // The selection is read through the first, already finished screen, so the stored value
        // does not belong to either activity instance.
        assertEquals(1, LocalManageUtil.getSelectLanguage(screen));
        assertEquals("zh", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void offlinePhotosAreCopiedIntoImagesAndTheRewrittenListReturned() throws Exception {
        File doc = tmp.newFolder("_doc");
        new File(doc, "offline").mkdirs();
        byte[] photo = {1, 2, 3, 4};
        Files.write(new File(doc, "offline/a.jpg").toPath(), photo);
        // Three items: an offline photo that exists and is not uploaded, an uploaded one, and an
        // offline one whose file is missing.
        String params = "{\"name\":\"n\",\"data\":["
                + "{\"path\":\"_doc/offline/a.jpg\",\"isUpload\":\"0\",\"id\":\"1\"},"
                + "{\"path\":\"_doc/done.jpg\",\"isUpload\":\"1\",\"id\":\"2\"},"
                + "{\"path\":\"_doc/offline/gone.jpg\",\"isUpload\":\"0\",\"id\":\"3\"}]}";
        Activity screen = Robolectric.buildActivity(OffLineCopyfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OffLineCopyfileActivity.class)
                        .putExtra("doc", doc.getPath()).putExtra("params", params)).setup().get();
        // The copy finishes off the main thread, and the screen finishes once the result is set.
        await(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONArray items = JSON.parseArray(shadowOf(screen).getResultIntent().getStringExtra("params"));
        String copied = items.getJSONObject(0).getString("path");
        // The copy lands in doc/images under a name of 32 lowercase hex digits with the original
        // extension.
        assertTrue(copied, copied.matches(doc.getPath() + "/images/[0-9a-f]{32}\\.jpg"));
        assertArrayEquals(photo, Files.readAllBytes(new File(copied).toPath()));
        // The uploaded item and the missing file keep their original paths.
        assertEquals("_doc/done.jpg", items.getJSONObject(1).getString("path"));
        assertEquals("_doc/offline/gone.jpg", items.getJSONObject(2).getString("path"));
    }

    @Test
    public void noOfflinePhotosReturnsAtOnce() {
        Activity screen = Robolectric.buildActivity(OffLineCopyfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OffLineCopyfileActivity.class)
                        .putExtra("doc", "/nowhere").putExtra("params", "{\"name\":\"n\",\"data\":[]}")).setup().get();
        // With an empty data list the screen finishes during setup, so no await is needed.
        assertTrue(screen.isFinishing());
        assertEquals("[]", shadowOf(screen).getResultIntent().getStringExtra("params"));
    }

    @Test
    public void arResourcesAreCopiedFromTheGivenFolder() throws Exception {
        File source = tmp.newFolder("ar");
        new File(source, "model").mkdirs();
        Files.write(new File(source, "model/car.obj").toPath(), new byte[]{7, 7});
        // Both permissions are granted before the screen starts, so no runtime permission request
        // comes up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent ar = new Intent(RuntimeEnvironment.getApplication(), JumpToActivity.class).putExtra("type", "AR").putExtra("arpath", source.getPath());
        Robolectric.buildActivity(JumpToActivity.class, ar).setup();

        // The folder's relative layout, model/car.obj, is kept under 6dm3 in external storage.
        File copied = new File(Environment.getExternalStorageDirectory(), "6dm3/model/car.obj");
        await(copied::isFile);
        assertArrayEquals(new byte[]{7, 7}, Files.readAllBytes(copied.toPath()));
        // The test expects this toast once the copy has happened.
        assertEquals("资源加载失败,请重新进入加载资源", ShadowToast.getTextOfLatestToast());
        // A second start with the same intent finishes during setup.
        assertTrue(Robolectric.buildActivity(JumpToActivity.class, ar).setup().get().isFinishing());
    }
}
