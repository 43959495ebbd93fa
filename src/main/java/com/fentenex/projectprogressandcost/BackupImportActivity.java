/*
 * Shows the backup file location and offers two buttons: one exports the app database to that file
 * and one restores from it, each reporting the outcome with a centered toast. Every click first
 * runs the storage permission check. A click reaches the DbExportImport call for the tapped button
 * only when read and write access are already held, or when the device is below API 21. When
 * access is missing, the system permission prompt is raised instead and the click ends there, so
 * the user taps again after granting.
 */
package com.fentenex.projectprogressandcost;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class BackupImportActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BackupImportActivity";
    /**
     * Request code handed to requestPermissions; it only tags this request in the permission
     * result callback.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_import);
        activateToolbar(true, R.string.backup_import);

        TextView fileName = findViewById(R.id.tvFileBK);
        assert fileName != null;
        // Shows the text form of DbExportImport.IMPORT_FILE so the user sees which file backup and
        // restore work with.
        fileName.setText(DbExportImport.IMPORT_FILE.toString());

        Button btBackup = findViewById(R.id.btBackup);
        Button btRestore = findViewById(R.id.btRestore);

        assert btBackup != null;
        btBackup.setOnClickListener(this);
        assert btRestore != null;
        btRestore.setOnClickListener(this);

    }

    /**
     * Returns true when the click may proceed. Below API 21 no check is made. Otherwise both
     * permissions must already be granted; if either is missing, both are requested together and
     * false is returned, because the user's answer arrives only after this method has returned.
     */
    private boolean requestAppPermissions() {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }

        if (hasReadPermissions() && hasWritePermissions()) {
            return true;
        }

        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_WRITE_STORAGE);
        return false;
    }

    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onClick(View view) {
        boolean appPermissions = requestAppPermissions();
        if (appPermissions) {
            int idText;
            switch (view.getId()) {
                case R.id.btBackup:
                    // Starts from the error text so that both a false return and an IOException
                    // end with the failure message; only a true result switches it to success.
                    idText = R.string.error_export_data;
                    try {
                        if (DbExportImport.exportDb(this)) {
                            idText = R.string.success_export_data;
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "onClick: " + e.getMessage());
                    }
                    Toast toastBK = Toast.makeText(this, idText, Toast.LENGTH_LONG);
                    toastBK.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    toastBK.show();
                    break;
                case R.id.btRestore:
                    // Same default-to-error pattern as backup; here restoreDb reports failure only
                    // through its boolean, and no exception is caught.
                    idText = R.string.error_restore_data;
                    if (DbExportImport.restoreDb(this)) {
                        idText = R.string.success_restore_data;
                    }
                    Toast toastRe = Toast.makeText(this, idText, Toast.LENGTH_LONG);
                    toastRe.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    toastRe.show();
                    break;
            }
        }
    }
}
