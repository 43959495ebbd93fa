/*
 * Drives the Settings, Backup/Import and About screens from the main menu. It checks what they
 * leave behind: the DaysOff preference, the backup file at DbExportImport.IMPORT_FILE, toasts and
 * the project list. A test builds MainActivity itself only when it must come back to that same
 * screen later; otherwise it uses fromMainMenu. The backup tests depend on storage being mounted,
 * on no backup file left from an earlier test, and on storage permissions granted through the
 * Robolectric shadow.
 */
package com.fentenex.projectprogressandcost;

import static com.fentenex.projectprogressandcost.MainActivityTest.project;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SettingBackupAboutTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so the missing-file restore and the no-permission check both start
     * with no backup file and a mounted storage state.
     */
    @Before
    public void storageMountedAndNoOldBackup() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DbExportImport.IMPORT_FILE.delete();
    }

    /**
     * Starts a fresh main screen, picks the menu item and builds the screen that item started,
     * from the same intent. It fails if another screen, or none, was started.
     */
    private static <T extends BaseActivity> ActivityController<T> fromMainMenu(int item, Class<T> screen) {
        MainActivity main = MainActivityTest.start();
        Ui.menu(main, item);
        return Ui.next(main, screen);
    }

    /**
     * Grants both storage permissions, so the backup screen acts on its buttons instead of asking
     * for them.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void press(BackupImportActivity screen, int button) {
        screen.findViewById(button).performClick();
        Ui.idle();
    }

    /**
     * A new main screen loads the list from the database as it stands now. A list with no adapter
     * yet counts as empty.
     */
    private static int projectsListed() {
        RecyclerView list = (RecyclerView) MainActivityTest.start().findViewById(R.id.rcvProjectList);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void daysOffAreSavedShownAgainAndLeftOutOfDaysLeft() {
        int id = project(app, "House", "2099/01/05", "2099/01/12", 0);
        HashMap<String, String> smart = new HashMap<>();
        smart.put("without_weekend", "1");
        new ProjectDBUtility(app).updateProject(id, smart);

        ActivityController<SettingActivity> settings = fromMainMenu(R.id.mSetting, SettingActivity.class);
        ((CheckBox) settings.get().findViewById(R.id.Saturday)).setChecked(true);
        ((CheckBox) settings.get().findViewById(R.id.Sunday)).setChecked(true);
        // The preference is read only after pause, stop and destroy, so the check covers saving by
        // the time the screen has closed.
        settings.pause().stop().destroy();
        // Saturday and Sunday are stored as 7 and 1, written Sunday first.
        assertEquals("1,7", app.getSharedPreferences(SettingActivity.PREFS_SETTING, 0).getString("DaysOff", null));

        SettingActivity again = fromMainMenu(R.id.mSetting, SettingActivity.class).get();
        assertTrue(((CheckBox) again.findViewById(R.id.Sunday)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.Saturday)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.Monday)).isChecked());

        RecyclerView list = (RecyclerView) MainActivityTest.start().findViewById(R.id.rcvProjectList);
        // 2099/01/05 is a Monday and 2099/01/12 the next Monday. Seven days less one Saturday and
        // one Sunday give the 5 days shown.
        assertEquals(app.getString(R.string.rest_days, "5"), Ui.text(Ui.row(list, 0).findViewById(R.id.tvRestDays)));
    }

    @Test
    public void backupThenRestoreBringsADeletedProjectBack() {
        int id = project(app, "House", null, null, 0);
        grantStorage();
        // Built here rather than through fromMainMenu, so the same instance can be restarted after
        // the restore.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Ui.menu(main.get(), R.id.mBackUpImport);
        BackupImportActivity screen = Ui.next(main.get(), BackupImportActivity.class).get();
        // Puts the main screen in the background as opening another screen would. restart and
        // resume bring it back later.
        main.pause().stop();
        assertEquals(DbExportImport.IMPORT_FILE.toString(), ((TextView) screen.findViewById(R.id.tvFileBK)).getText().toString());

        press(screen, R.id.btBackup);
        assertEquals(app.getString(R.string.success_export_data), ShadowToast.getTextOfLatestToast());
        assertTrue(DbExportImport.IMPORT_FILE.length() > 0);

        // The project is deleted straight through the database, and a fresh main screen confirms
        // it is gone before the restore.
        new ProjectDBUtility(app).deleteProject(id);
        assertEquals(0, projectsListed());
        press(screen, R.id.btRestore);
        assertEquals(app.getString(R.string.success_restore_data), ShadowToast.getTextOfLatestToast());
        // Restarting the kept main screen makes it read the list again, which must now hold the
        // restored project.
        main.restart().resume();
        Ui.idle();
        assertEquals(1, ((RecyclerView) main.get().findViewById(R.id.rcvProjectList)).getAdapter().getItemCount());
    }

    @Test
    public void restoreWithoutAValidBackupShowsTheErrorAndChangesNothing() throws IOException {
        project(app, "House", null, null, 0);
        grantStorage();
        BackupImportActivity screen = fromMainMenu(R.id.mBackUpImport, BackupImportActivity.class).get();

        // First try: there is no backup file at all, since the @Before step deleted it.
        press(screen, R.id.btRestore);
        assertEquals(app.getString(R.string.error_restore_data), ShadowToast.getTextOfLatestToast());

        File backup = DbExportImport.IMPORT_FILE;
        backup.getParentFile().mkdirs();
        // Second try: a file exists but holds text, not a database. The restore must fail in the
        // same way and keep the one project.
        try (FileOutputStream out = new FileOutputStream(backup)) {
            out.write("not a database".getBytes());
        }
        press(screen, R.id.btRestore);
        assertEquals(app.getString(R.string.error_restore_data), ShadowToast.getTextOfLatestToast());
        assertEquals(1, projectsListed());
    }

    @Test
    public void withoutStoragePermissionItAsksForIt() {
        // No permission is granted here, so pressing Backup asks for read and write storage and
        // writes no file.
        BackupImportActivity screen = fromMainMenu(R.id.mBackUpImport, BackupImportActivity.class).get();
        press(screen, R.id.btBackup);

        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertFalse(DbExportImport.IMPORT_FILE.exists());
    }

    @Test
    public void aboutOpensFromTheMenu() {
        AboutActivity about = fromMainMenu(R.id.action_about, AboutActivity.class).get();
        assertEquals(about.getString(R.string.about), about.getSupportActionBar().getTitle());
        // The about text is the first TextView found under the content view.
        assertEquals(about.getString(R.string.about_text),
                Ui.find(about.findViewById(android.R.id.content), TextView.class).getText().toString());
    }
}
