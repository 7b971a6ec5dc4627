/*
 * Bundles several platform tasks around one Android Context held in the context field. These are
 * running startup work on a one-thread executor, building a provider graph, finding and waking
 * UnifiedPush distributors, and shrinking picked images and recording picker results in shared
 * preferences. It also reports image MIME support and chooses a MediaCodec adapter factory. The
 * constructors set the context, and most methods dereference it, so it must be non-null before
 * they run. wakeDistributor calls hasDistributor, which calls getDistributors, and resizeImage
 * calls saveScaledBitmap.
 */
package app.media2;

import android.app.BroadcastOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import javax.inject.Provider;

public final class DistributorBridge implements N0.j_2, k1.j_2 {
	public Context context;
	/**
	 * Log tag shared by the image resizing methods.
	 */
	private static final String TAG_IMAGE_PICKER = "ImageResizer";

	public DistributorBridge() {
		super();
	}

	/**
	 * The byte argument is ignored, and the context is stored as given.
	 */
	public DistributorBridge(Context context, byte variant) {
		this.context = context;
	}

	// Reports how well the platform decodes the given image format.
	public static int imageMimeSupport(T0.r_2 format) {
    // Field n of the format is read as its MIME type.
    String mimeType = format.n;
    if (mimeType != null && T0.L_2.k(mimeType)) {
        // The first argument to b1.a_2.b is 4 on every API level for jpeg, bmp, png and webp. It
        // is also 4 for avif from API 34 and for heif and heic from API 26. Other image types and
        // older levels get 1.
        return switch (mimeType) {
            case "image/avif" -> Build.VERSION.SDK_INT >= 34 ?
                    b1.a_2.b(4, 0, 0, 0) :
                    b1.a_2.b(1, 0, 0, 0);
            case "image/heif",
                 "image/heic" ->
                Build.VERSION.SDK_INT >= 26 ? b1.a_2.b(4, 0, 0, 0) :
                    b1.a_2.b(1, 0, 0, 0);
            case "image/jpeg",
                 "image/bmp",
                 "image/png",
                 "image/webp" ->
                b1.a_2.b(4, 0, 0, 0);
            default -> b1.a_2.b(1, 0, 0, 0);
        };
    }

    // A null MIME type, or one that T0.L_2.k rejects, gets 0.
    return b1.a_2.b(0, 0, 0, 0);
	}

	public DistributorBridge(Context context, int arity) {
	  super();
	  // Arity 5 keeps the given context. Every other value stores its application context, which
	  // requires a non-null context argument.
	  switch (arity) {
	      case 5:
	          this.context = context;
	          break;

	      default:
	        this.context = context.getApplicationContext();
	  }
	}

	@Override
	public void a(E.d_2 startupRequest) {
    N0.a_2 threadFactory = new N0.a_2("EmojiCompatInitializer", 0);
    // Core size 0 and maximum 1 with an unbounded deque runs queued tasks one at a time on a
    // single worker. The 15-second keep-alive lets that worker exit when idle, so no thread
    // lingers after the work ends.
    ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
    executor.allowCoreThreadTimeOut(true);
    // The executor is passed into the task along with the request.
    executor.execute(new TaskRunnable(this, startupRequest, executor, 12));
	}

	// Wires the provider graph around the set context.
	public J2.j_2 createComponents() {
    Context context = this.context;
    if (context == null) {
      throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
    }
    J2.j_2 component = new J2.j_2();
    // DoubleCheck.provider memoizes, so each wrapped provider yields one instance per component.
    // The plain provider in q builds a new object on each get.
    component.n = DoubleCheck.provider(J2.m_2.a);
    Provider contextInstance = InstanceFactory.create(context);
    // Fields are filled in this order because later providers read earlier ones: o comes before p
    // and q, and q comes before r.
    component.o = contextInstance;
    V3.c contextFactory = new V3.c(23, contextInstance);
    component.p = DoubleCheck.provider(new MergedProvider(11, contextInstance, contextFactory));
    Provider contextHolder = component.o;
    component.q = new Q2.e_2(contextHolder, 1);
    Provider indexed = DoubleCheck.provider(new Q2.e_2(contextHolder, 0));
    Q2.e_2 lookup = component.q;
    // The same store provider is passed to several dependents below, so they all share its single
    // instance.
    Provider store = DoubleCheck.provider(new MergedProvider(17, lookup, indexed));
    component.r = store;
    X2.g_2 counter = new X2.g_2(15);
    Provider routerContext = component.o;
    C2.i_2 router = new C2.i_2(routerContext, store, counter, 11);
    Provider clock = component.n;
    Provider ids = component.p;
    A.p_2 dispatcher = new A.p_2(clock, ids, router, store, store);
    io.ixmelio.platform.W0_2 host = new io.ixmelio.platform.W0_2(routerContext, ids, store, router, clock, store, store);
    T3.x_2 repoHolder = new T3.x_2(clock, store, router, store, 7);
    // Only s is stored from this last group; dispatcher, host and repoHolder reach the component
    // only through it.
    component.s = DoubleCheck.provider(new C2.i_2(dispatcher, host, repoHolder, 7));
    return component;
	}

	public void clearPickerPrefs() {
    // Mode 0 is private. Clearing removes every key, including the paths and error fields written
    // by saveResult, and apply writes asynchronously.
    this.context.getSharedPreferences("flutter_image_picker_shared_preference", 0).edit().clear().apply();
	}

	// Receivers of the distributor REGISTER action, one per package.
	public ArrayList getDistributors() {
    PackageManager packageManager = this.context.getPackageManager();
    Intent intent = new Intent("org.unifiedpush.android.distributor.REGISTER");
    // Each call queries the package manager afresh, so the result reflects the packages installed
    // at call time.
    List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
    ArrayList<ActivityInfo> activities = new ArrayList<>();
    for (ResolveInfo info : receivers) {
      ActivityInfo activityInfo = info.activityInfo;
      // Resolve entries without activityInfo are skipped.
      if (activityInfo != null) {
        activities.add(activityInfo);
      }
    }

    HashSet<String> seenPackages = new HashSet<>();
    ArrayList<ActivityInfo> distributors = new ArrayList<>();
    for (ActivityInfo activityInfo : activities) {
       // HashSet.add returns false for a repeated package, so only the first receiver per package
       // is kept, in query order.
       if (seenPackages.add(activityInfo.packageName)) {
          distributors.add(activityInfo);
       }
    }
    return distributors;
	}

	public boolean hasDistributor(String pkg) {
    // Runs a new query on every call and compares package names with null-tolerant equality.
    ArrayList distributors = this.getDistributors();
    for (Object distributor : distributors) {
       if (Intrinsics.areEqual(((ActivityInfo) distributor).packageName, pkg)) {
          return true;
       }
    }
    return false;
	}

	public void deleteBackupDocument(Uri uri) {
    try {
      // Any failure, including a missing document, is logged with only the exception class name
      // and swallowed, so the caller gets no signal.
      DocumentsContract.deleteDocument(this.context.getContentResolver(), uri);
    } catch (Exception e) {
       app.worker.ErrorLog.logParts("a backup document did not delete (", e.getClass().getSimpleName(), ")", "BackupDocument");
    }
	}

	public String resizeImage(
	    String imagePath,
	    Double maxWidth,
	    Double maxHeight,
	    int imageQuality
	) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Reads only the dimensions, without allocating pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(imagePath, options);

    float originalWidth = options.outWidth;
    float originalHeight = options.outHeight;
    E.d_2.j(originalWidth, "width");
    E.d_2.j(originalHeight, "height");

    // no need to resize, return the original path
    if (originalWidth == -1.0F
        || originalHeight == -1.0F
        || maxWidth == null && maxHeight == null && imageQuality >= 100) {
        return imagePath;
    }
    try {
        String[] pathParts = imagePath.split("/");
        // The last path segment becomes the base of the output file name.
        String imageName = pathParts[pathParts.length - 1];

        double width = originalWidth;
        double height = originalHeight;

        double widthRatio = width / height;

        boolean shouldScaleWidth = maxWidth != null;
        boolean shouldScaleHeight = maxHeight != null;

        if (shouldScaleWidth) {
            // Math.round turns a Double limit into whole pixels, and min keeps a limit larger than
            // the image from enlarging it.
            width = Math.min(width, Math.round(maxWidth));
        }
        if (shouldScaleHeight) {
            height = Math.min(height, Math.round(maxHeight));
        }

        boolean shouldDownscaleWidth = shouldScaleWidth && maxWidth < originalWidth;
        boolean shouldDownscaleHeight = shouldScaleHeight && maxHeight < originalHeight;
        // Downscaling happens only when a limit is smaller than the original side.
        boolean shouldDownscale = shouldDownscaleWidth || shouldDownscaleHeight;

        if (shouldDownscale) {
            double widthForMaxHeight = height * widthRatio;
            double heightForMaxWidth = width / widthRatio;

            // Example: a 4000 x 3000 image with maxWidth 1000 and no maxHeight gives width 1000,
            // height 3000 and ratio 1.333. heightForMaxWidth is 750, which is not above 3000, so
            // height becomes 750 and the aspect ratio is kept.
            if (heightForMaxWidth > height) {
                width = Math.round(widthForMaxHeight);
            } else {
                height = Math.round(heightForMaxWidth);
            }
        }

        float targetWidth = (float) width;
        float targetHeight = (float) height;
        E.d_2.j(targetWidth, "width");
        E.d_2.j(targetHeight, "height");
        BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
        int requestedWidth = (int) targetWidth;
        int requestedHeight = (int) targetHeight;
        // The sample size is worked out from the bounds read above.
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int inSampleSize = 1;
        // The sample size doubles while both halved sides divided by it still reach the target, so
        // it stays a power of two. For 4000 x 3000 to 1000 x 750, halves of 2000 and 1500 pass the
        // test at 1 and 2 and fail it at 4, so inSampleSize is 4 and decoding gives 1000 x 750.
        if (outHeight > requestedHeight || outWidth > requestedWidth) {
            int halfHeight = outHeight / 2;
            int halfWidth = outWidth / 2;
            while (halfHeight / inSampleSize >= requestedHeight && halfWidth / inSampleSize >= requestedWidth) {
                inSampleSize *= 2;
            }
        }
        scaledOptions.inSampleSize = inSampleSize;
        Bitmap scaledBmp = BitmapFactory.decodeFile(imagePath, scaledOptions);
        // A failed decode returns the original path instead of throwing.
        if (scaledBmp == null) {
            return imagePath;
        }

        File savedImage = saveScaledBitmap(scaledBmp, (double) targetWidth, (double) targetHeight, imageQuality, imageName);
        try {
            // A failed Exif copy is only logged; the resized file is still returned.
            v4.e_2.d(new Q0.g_2(imagePath), new Q0.g_2(savedImage.getPath()));
        } catch (Exception e) {
            Log.e(TAG_IMAGE_PICKER, "Error preserving Exif data on selected image: " + e);
        }

        return savedImage.getPath();
    } catch (IOException e) {
        // I/O failures while reading or writing surface as unchecked exceptions.
        throw new RuntimeException(e);
    }
	}

	public File saveScaledBitmap(
	    Bitmap bitmap,
	    Double width,
	    Double height,
	    int imageQuality,
	    String imageName
	) throws IOException {
    // Scales to the exact target with filtering off, which absorbs any gap left by the
    // power-of-two sampling.
    bitmap = Bitmap.createScaledBitmap(bitmap, width.intValue(), height.intValue(), false);
    String suffix= "/scaled_";
    String path = suffix + imageName;
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    boolean hasAlpha = bitmap.hasAlpha();
    if (hasAlpha)
        Log.d(TAG_IMAGE_PICKER, "image_picker: compressing is not supported for type PNG. Returning the image with original quality");
    // Bitmaps with alpha are written as PNG, for which the platform ignores the quality value. All
    // others are written as JPEG at imageQuality.
    Bitmap.CompressFormat compressionType = hasAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    bitmap.compress(compressionType, imageQuality, byteArrayOutputStream);
    // Output lands in the cache directory as scaled_ plus the image name, so resizing two files
    // with the same name overwrites the earlier result.
    File file = new File(this.context.getCacheDir(), path);
    if (!file.getParentFile().exists())
    	file.getParentFile().mkdirs();
    try (FileOutputStream fileOutput = new FileOutputStream(file)) {
        // try-with-resources closes the stream even when the write throws.
        fileOutput.write(byteArrayOutputStream.toByteArray());
    }
    return file;
	}

	public void saveResult(
	    String error,
	    String errorMessage,
	    ArrayList pathList
	) {
    SharedPreferences preferences = this.context.getSharedPreferences("flutter_image_picker_shared_preference", 0);
    SharedPreferences.Editor editor = preferences.edit();

    if (pathList != null) {
        // The list is stored as a set, so duplicate paths collapse and their order is lost.
        Set<String> joinedPaths = new HashSet<>(pathList);
        editor.putStringSet("flutter_image_picker_image_path", joinedPaths);
    }

    // A null argument leaves any value stored earlier under that key untouched.
    if (error != null) {
        editor.putString("flutter_image_picker_error_code", error);
    }

    if (errorMessage != null) {
        editor.putString("flutter_image_picker_error_message", errorMessage);
    }
    editor.apply();
	}

	// Sends the action to the linked distributor; false when none is linked, sending fails or it is not installed.
	public boolean wakeDistributor(String action, Function1 configurer) {
    Context context = this.context;
    // The linked package comes from private preferences. Null means nothing is linked and nothing
    // is sent.
    String distId = context.getSharedPreferences("ixmelio_wake_link", 0).getString("distributor", null);
    if (distId == null) {
    	WakeNotifications.logInfo("ixmelio", "wake: no linked distributor; " + action + " not sent");
      return false;
    }
    Intent intent = new Intent(action).setPackage(distId);
    // The configurer runs before the "pi" extra is added below. So for registration actions under
    // API 34, any "pi" value it sets is replaced.
    configurer.invoke(intent);
    if ((action.equals("org.unifiedpush.android.distributor.REGISTER")
            || action.equals("org.unifiedpush.android.distributor.UNREGISTER")) && Build.VERSION.SDK_INT < 34) {
       // Below API 34, registration intents carry an immutable PendingIntent as extra "pi".
       PendingIntent pendIntent = PendingIntent.getBroadcast(context, 0, new Intent().setPackage("org.unifiedpush.dummy_app"), PendingIntent.FLAG_IMMUTABLE);
       intent.putExtra("pi", pendIntent);
    }

    try {
       boolean registration = action.equals("org.unifiedpush.android.distributor.REGISTER")
             || action.equals("org.unifiedpush.android.distributor.UNREGISTER");
       if (registration && Build.VERSION.SDK_INT >= 34) {
          // From API 34, registration broadcasts share the sender's identity through
          // BroadcastOptions instead of carrying the PendingIntent.
          context.sendBroadcast(intent, null, BroadcastOptions.makeBasic().setShareIdentityEnabled(true).toBundle());
       } else {
          context.sendBroadcast(intent);
       }
    } catch (Throwable e) {
       WakeNotifications.logWarn("ixmelio", app.worker.ErrorLog.concat("wake: ", action, " to the distributor failed (", e.getClass().getSimpleName(), ")"));
       return false;
    }

    // The install check runs after sending, so a broadcast still goes out to an uninstalled
    // package. False then reports that it reached no one.
    if (!hasDistributor(distId)) {
       app.worker.ErrorLog.logParts("wake: the linked distributor is not installed; ", action, " went nowhere", "ixmelio");
       return false;
    }
    return true;
	}

	@Override
	public k1.k_2 m(A.v_2 configuration) throws IOException {
		int sdk = Build.VERSION.SDK_INT;
		// below API 31 only API 28+ devices with the Amazon TV screen feature use the asynchronous adapter
		if (sdk < 31) {
			Context context = this.context;
			// Below API 31, a null context, an API level below 28 or a missing feature all route
			// to a1.K_2.
			if (context == null || sdk < 28 || !context.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen")) {
				return new a1.K_2().m(configuration);
			}
		}
		// Every configuration from API 31, and qualifying devices below it, get the asynchronous
		// factory built here.
		int trackType = T0.L_2.h(((T0.r_2) configuration.c).n);
		W0.a_2.G(TAG, "Creating an asynchronous MediaCodec adapter for track type " + W0.K_2.F(trackType));
		// The two callbacks share the track type and differ only in their second argument, 0 or 1.
		final k1.b_2 codecCallback0 = new k1.b_2(trackType, 0);
		final k1.b_2 codecCallback1 = new k1.b_2(trackType, 1);
		k1.AsynchronousAdapterFactory mediaCallback = new k1.AsynchronousAdapterFactory();

		mediaCallback.primarySource = codecCallback0;
		mediaCallback.secondarySource = codecCallback1;
		mediaCallback.enabled = true;
		mediaCallback.enabled = true;

		return mediaCallback.m(configuration);
	}
	private static final String TAG         = "DMCodecAdapterFactory";
}
