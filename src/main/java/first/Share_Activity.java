/*
 * Shows the image saved at SharedImageHolder.imagePath and lets the user send it to another app.
 * The path is read once in onCreate, so it must be set before this screen starts. The share button
 * wraps an ACTION_SEND intent in a system chooser.
 */
package first;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.dorranex.typo.typographyeffect.R;

import java.io.File;

public class Share_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        final File file = new File(SharedImageHolder.imagePath);
        ImageView imageView = findViewById(R.id.share_image);
        // decodeFile gives null for a missing or unreadable file, and that leaves the image view
        // empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A content Uri from the manifest's FileProvider, which the receiving app may read.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The authority must match the FileProvider declared in the manifest, and the file
                // must lie under one of that provider's configured paths, or getUriForFile throws
                // IllegalArgumentException.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Share_Activity.this,
                        getPackageName() + ".fileprovider", file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share Image"));
            }
        });
    }
}
