/*
 * Prepares the file that a camera app should write a photo into, and announces finished photos to
 * the media scanner. addExtraOutput calls createImageFile, which makes a uniquely named temp JPEG
 * in the public Pictures directory and records it in shared companion fields. The file is then
 * wrapped in a FileProvider URI and set as the intent's output extra. Those fields are lateinit,
 * so reading them before any file is created throws.
 */
package com.obnovo.menu.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.FileProvider

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class CameraIntentUtil {
    companion object {
        /**
         * Overwritten by every createImageFile call, so it names the latest file.
         */
        lateinit var currentPhotoPath: String
        lateinit var image: File

        @JvmStatic
        @Throws(IOException::class)
        fun createImageFile(): File {
            // Create an image file name
            val timeStamp: String =
                SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val storageDir: File? =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            // createTempFile adds a random part between prefix and suffix, so two calls in the
            // same second still get distinct names.
            return File.createTempFile(
                "JPEG_${timeStamp}_",
                ".jpg",
                storageDir
            ).apply {
                // Remember the file and its path
                image = this
                currentPhotoPath = absolutePath
            }
        }

        @JvmStatic
        fun addExtraOutput(context: Context, takePhotoIntent: Intent): Intent {
            // Create the File where the photo should go
            var photoFile: File? = null
            // On an IOException the intent is returned without an output extra.
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                // Error occurred while creating the File
                ex.printStackTrace()
            }
            // Continue only if the File was successfully created
            photoFile?.also {
                // The authority must match a provider declared in the manifest, or getUriForFile
                // throws IllegalArgumentException.
                val photoURI: Uri = FileProvider.getUriForFile(
                    context,
                    "com.example.android.fileprovider",
                    it
                )
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            }
            return takePhotoIntent
        }

        @JvmStatic
        fun sharePhotoForOtherApp(uri: Uri, context: Context) {
            // Asks the media scanner to index the file at this URI so gallery apps can list it.
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScanIntent.data = uri

            context.applicationContext.sendBroadcast(mediaScanIntent)
        }
    }
}
