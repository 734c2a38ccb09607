/*
 * Shows an empty full-screen activity that gets camera and storage permission, starts the system
 * image capture app with a new JPEG file as its output, and returns that file's path to the caller
 * under "image_path". onCreate checks permissions on API 23 and above, and
 * onRequestPermissionsResult continues the same chain, so CAMERA is asked for first and
 * WRITE_EXTERNAL_STORAGE second before makeCallCamera runs. createImageFile records the file in
 * mCurrentPhotoPath; onActivityResult either returns that path or deletes the file. Every failure
 * exit goes through onBackPressed, which finishes with a canceled result.
 */
package com.syvonix.utility;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvonix.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoCaptureActivity extends AppCompatActivity {

    /**
     * Request codes tell onRequestPermissionsResult which prompt is being answered, so the three
     * values must stay distinct.
     */
    private final int PERMISSION_REQUEST_CODE_CAMERA = 1;
    private final int PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 2;
    private final int PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE = 3;

    private String mCurrentPhotoPath = "";
    private final int REQUEST_CAPTURE_PHOTO = 2000;
    /**
     * Read from the caller's "return_code" extra with a default of 0, and carried across
     * recreation with the path.
     */
    private int RETURN_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The empty layout gives the activity a content view while the camera app does the visible
        // work.
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        setContentView(layout);

        RETURN_CODE = getIntent().getIntExtra("return_code", 0);

        // Below API 23, permissions are granted at install time, so the camera starts at once.
        // Above it, storage is checked only after camera permission is held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissionCamera()) {
                if (checkPermissionWriteExternalStorage()) {
                    makeCallCamera();
                } else {
                    requestPermissionWriteExternalStorage();
                }
            } else {
                requestPermissionCamera();
            }
        } else {
            makeCallCamera();
        }
    }

    /**
     * Ends the screen with a canceled result carrying the path currently held, which is empty
     * until createImageFile has run.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("image_path", mCurrentPhotoPath);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the capture request counts as success. The image is read from the
        // file given as EXTRA_OUTPUT, not from data.
        if (REQUEST_CAPTURE_PHOTO == requestCode && resultCode == RESULT_OK) {

            Intent returnIntent = new Intent();
            returnIntent.putExtra("image_path",mCurrentPhotoPath);
            setResult(RESULT_OK,returnIntent);
            finish();

        } else {
            // Cancel, failure and any other request code all land here. An empty path names no
            // existing file, so nothing is deleted before a file was created.
            File file = new File(mCurrentPhotoPath.replace("file:/", ""));
            if (file.exists()) file.delete();

            Intent returnIntent = new Intent();
            returnIntent.putExtra("image_path","");
            setResult(RESULT_CANCELED,returnIntent);
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onSaveInstanceState writes both keys only when a path exists, so a missing key means no
        // file was made yet and the defaults stay.
        if (savedInstanceState.containsKey("cameraImageUri")) {
            mCurrentPhotoPath = savedInstanceState.getString("cameraImageUri");
            RETURN_CODE = savedInstanceState.getInt("return_code", 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity can be recreated while the camera app is in front. Keeping the path lets
        // onActivityResult return or delete the right file.
        if (mCurrentPhotoPath.length() > 0) {
            outState.putString("cameraImageUri", mCurrentPhotoPath);
            outState.putInt("return_code", RETURN_CODE);
        }
    }

    /**
     * No camera is started if no app handles ACTION_IMAGE_CAPTURE or the output file cannot be
     * created; the screen then ends with a canceled result.
     */
    private void makeCallCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;

            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
                // photoFile stays null after the exception, so no capture is started once the
                // screen has been ended.
                onBackPressed();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri imageUri = null;
                // On API 24 and above, file URIs cannot be handed to another app. A FileProvider
                // content URI is built instead, with the authority package name plus ".provider",
                // and that provider has to be declared with the same authority and a path covering
                // storageDir.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(
                            getApplicationContext(),
                            getApplicationContext().getPackageName() + ".provider",
                            photoFile);
                } else {
                    imageUri = Uri.fromFile(photoFile);
                }
                // With EXTRA_OUTPUT set, the camera app writes the full image into photoFile
                // instead of returning it in the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(takePictureIntent, REQUEST_CAPTURE_PHOTO);
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * Builds a prefix such as "JPEG_yyyyMMdd_HHmmss_" and places the file in a folder named after
     * the app_name string at the root of external storage. createTempFile adds generated
     * characters before ".jpg", so two calls in the same second still get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));

        if (!storageDir.exists()) {
            // The result of mkdirs is not checked. If the folder is still missing, createTempFile
            // throws IOException, and makeCallCamera ends the screen.
            storageDir.mkdirs();
        }

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Set before returning so the save, restore and result callbacks all see the new file.
        mCurrentPhotoPath = "file:/" + image.getAbsolutePath();
        return image;
    }

    private boolean checkPermissionCamera() {
        int result = ContextCompat.checkSelfPermission(PhotoCaptureActivity.this, android.Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_CAMERA:
                // An empty grantResults, as when the prompt is interrupted, is handled the same as
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(PhotoCaptureActivity.this, "Permission Granted, Now you can capture images.", Toast.LENGTH_LONG).show();
                    // A camera grant alone does not start capture; write storage is still checked
                    // or requested next.
                    if (checkPermissionWriteExternalStorage()) {
                        makeCallCamera();
                    } else {
                        requestPermissionWriteExternalStorage();
                    }
                } else {
                    Toast.makeText(PhotoCaptureActivity.this, "Permission Denied, You cannot capture images.", Toast.LENGTH_LONG).show();
                    onBackPressed();
                }
                break;
            case PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(PhotoCaptureActivity.this, "Permission Granted, Now you can save captured images.", Toast.LENGTH_LONG).show();
                    makeCallCamera();
                } else {
                    Toast.makeText(PhotoCaptureActivity.this, "Permission Denied, You cannot save captured images.", Toast.LENGTH_LONG).show();
                    onBackPressed();
                }
                break;
            // A read-storage grant also leads straight to makeCallCamera, with no check of the
            // other two permissions.
            case PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(PhotoCaptureActivity.this, "Permission Granted, Now you can read captured images.", Toast.LENGTH_LONG).show();
                    makeCallCamera();
                } else {
                    Toast.makeText(PhotoCaptureActivity.this, "Permission Denied, You cannot read captured images.", Toast.LENGTH_LONG).show();
                    onBackPressed();
                }
                break;
        }
    }

    private boolean checkPermissionReadExternalStorage() {
        int result = ContextCompat.checkSelfPermission(PhotoCaptureActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionReadExternalStorage() {
        // If the user has declined before, the rationale check is true, so a message is shown and
        // the screen ends instead of prompting again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(PhotoCaptureActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Toast.makeText(PhotoCaptureActivity.this, "Write storage permission allows us to save capture images. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
            onBackPressed();
        } else {
            ActivityCompat.requestPermissions(PhotoCaptureActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE);
        }
    }

    private boolean checkPermissionWriteExternalStorage() {
        int result = ContextCompat.checkSelfPermission(PhotoCaptureActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionWriteExternalStorage() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(PhotoCaptureActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(PhotoCaptureActivity.this, "Write storage permission allows us to save capture images. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
            onBackPressed();
        } else {
            // The answer arrives in onRequestPermissionsResult under code 2, which either starts
            // the camera or ends the screen.
            ActivityCompat.requestPermissions(PhotoCaptureActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
        }
    }

    private void requestPermissionCamera() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(PhotoCaptureActivity.this, android.Manifest.permission.CAMERA)) {
            Toast.makeText(PhotoCaptureActivity.this, "CAMERA permission allows us to capture images. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
            onBackPressed();
        } else {
            // The answer arrives in onRequestPermissionsResult under code 1, which then goes on to
            // the write-storage step.
            ActivityCompat.requestPermissions(PhotoCaptureActivity.this, new String[]{android.Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CAMERA);
        }
    }
}
