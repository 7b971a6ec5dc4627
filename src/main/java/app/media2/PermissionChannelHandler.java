/*
 * Answers Flutter method calls for one of six platform channels (log level, microphone, files,
 * camera, location, notifications), picked by the caseId fixed at construction. Each branch reads
 * call.method and either replies at once through result or stores result on a MainActivity field
 * and starts a permission request or background task, leaving the reply to that later work. A
 * location fix goes through a LocationFixSession: its main-looper handler carries one timeout,
 * each chosen provider gets one request, and session.finish delivers a single result map to an
 * ActivityAction.
 */
package app.media2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import kotlin.jvm.internal.Intrinsics;
import app.location.LocationSettings;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import app.worker.DispatchTask;
import app.worker.ErrorLog;

import io.flutter.plugin.common.MethodCall;
import io.ixmelio.MainActivity;

import java.io.File;
import java.util.List;
import io.flutter.plugin.common.MethodChannel;

/**
 * Method call handler for several platform channels, folded into one class;
 * [caseId] selects the channel.
 */
public final class PermissionChannelHandler implements MethodChannel.MethodCallHandler {
	/**
	 * Every branch reads permissions, launches settings screens and parks pending results through
	 * this activity.
	 */
	public final MainActivity activity;
	/**
	 * 0 log level, 1 microphone, 2 files, 3 camera, 4 location; any other value falls to the
	 * notifications branch.
	 */
	public final int caseId;
	public PermissionChannelHandler( MainActivity activity, int caseId ) {
		this.caseId = caseId;
		this.activity = activity;
	}
	@Override
	public final void onMethodCall( MethodCall call, ResultHandler result ) {
		switch ( caseId ) {
			// ---- Log level ---------------------------------------------------------
			case 0: {
				MainActivity activity = this.activity;
				Intrinsics.checkNotNullParameter( call, "call" );
				if ( ! Intrinsics.areEqual( call.method, "push" ) ) {
					result.notImplemented();
					return;
				}
				String raw = call.argument( "level" );
				Context app_context = activity.getApplicationContext();
				Intrinsics.checkNotNullExpressionValue( app_context, "getApplicationContext(...)" );
				LogLevel level = LogLevel.findByKey( raw );
				String applied;
				// A null lookup and the literal "unknown" both go to the else branch, so the
				// preference is written only for a recognised key.
				if ( ! Intrinsics.areEqual( raw, "unknown" ) && null != level ) {
					WakeNotifications.logLevel = level;
					try {
						// Stored in the private preference file ixmelio_log_level under key
						// "level"; if this throws, the failure is logged and the in-memory level
						// set just above still applies.
						SharedPreferences pref = app_context.getApplicationContext().getSharedPreferences( "ixmelio_log_level", Context.MODE_PRIVATE );
						pref.edit().putString( "level", level.value ).apply();
					} catch ( Throwable e ) {
						// Only the exception type is logged.
						ErrorLog.logParts( "log level: the mirror write failed (", e.getClass().getSimpleName(), ")", "ixmelio" );
					}
					applied = level.value;
				} else {
					// An unknown or absent level clears the override.
					WakeNotifications.logLevel = null;
					// The override was cleared one line earlier, so unwrapped is null here and the
					// reply is ERRORS_ONLY's value.
					LogLevel unwrapped = WakeNotifications.logLevel;
					if ( null == unwrapped ) unwrapped = LogLevel.ERRORS_ONLY;
					applied = unwrapped.value;
				}
				// The reply is the level string that is now in effect, not the raw argument.
				result.success( applied );
				return;
			}
			// ---- Microphone permission ---------------------------------------------
			case 1: {
				MainActivity activity = this.activity;
				Intrinsics.checkNotNullParameter( call, "call" );
				String method = call.method;
				if ( method == null ) {
					result.notImplemented();
					return;
				}
				switch ( method ) {
					case "openSettings": {
						// Opens this app's system details page and replies null at once, without
						// waiting for the user.
						activity.startActivity( new Intent( "android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts( "package", activity.getPackageName(), null ) ) );
						result.success( null );
						return;
					}
					// A second request while one is pending answers "denied".
					case "request": {
						// checkSelfPermission returns 0 for PERMISSION_GRANTED, so already-granted
						// requests reply without showing any dialog.
						boolean granted = activity.checkSelfPermission( "android.permission.RECORD_AUDIO" ) == 0;
						String value = granted ? "granted" : "denied";
						if ( value.equals( "granted" ) ) {
							result.success( value );
						} else if ( null != activity.pendingMicPermission ) {
							result.success( "denied" );
						} else {
							// No reply is sent here; the stored result stays pending, and request
							// code 4041 marks the request as the microphone's.
							activity.pendingMicPermission = result;
							String[] permissions = new String[]{ "android.permission.RECORD_AUDIO" };
							activity.requestPermissions( permissions, 4041 );
						}
						return;
					}
					case "status": {
						// Reports the current state only and never asks the user.
						boolean granted = activity.checkSelfPermission( "android.permission.RECORD_AUDIO" ) == 0;
						String value = granted ? "granted" : "denied";
						result.success( value );
						return;
					}
					default: {
						result.notImplemented();
						return;
					}
				}
			}
			// ---- Files -------------------------------------------------------------
			case 2: {
				MainActivity activity = this.activity;
				Intrinsics.checkNotNullParameter( call, "call" );
				String method = call.method;
				if ( method == null ) {
					result.notImplemented();
					return;
				}
				switch ( method ) {
					case "saveToDownloads": {
						String sourcePath = call.argument( "sourcePath" );
						String filename = call.argument( "filename" );
						String mime = call.argument( "mime" );
						if ( mime == null ) {
							mime = "application/octet-stream";
						}
						// An empty string counts as missing, the same as null.
						if ( sourcePath == null || sourcePath.length() == 0 || filename == null || filename.length() == 0 ) {
							result.error( "bad-args", "sourcePath and filename are required", null );
							return;
						}
						// The file name must be a single path component.
						if ( StringsKt.contains( filename, '/', false ) || StringsKt.contains( filename, '\\', false ) || StringsKt.contains( filename, '\0', false )
								|| filename.equals( "." ) || filename.equals( ".." ) ) {
							// For example "a/b.txt", "a\b" and ".." are rejected here, while
							// "report.pdf" passes.
							result.error( "bad-name", "filename must be a single safe component", null );
							return;
						}
						File filesDir = activity.getFilesDir();
						Intrinsics.checkNotNullExpressionValue( filesDir, "getFilesDir(...)" );
						// resolveSourcePath is also given result; on null this branch returns
						// without replying itself.
						File source = MainActivity.resolveSourcePath( call, result, filesDir );
						if ( source == null ) {
							return;
						}
						String resolvedMime = MainActivity.safeMimeType( mime );
						// The API check comes after the source is resolved, so on older devices
						// resolution still runs before the unsupported-api error.
						if ( Build.VERSION.SDK_INT < 29 ) {
							result.error( "unsupported-api", "Downloads save needs API 29+", null );
							return;
						}
						// The save runs on ioExecutor; FileDropTask holds the reply.
						activity.executor.execute( new FileDropTask( activity, result, filename, resolvedMime, source ) );
						return;
					}
					case "openExternally": {
						// Same helper as shareExternally; only the boolean tells the two apart.
						activity.shareOrViewFile( call, result, false );
						return;
					}
					case "shareExternally": {
						activity.shareOrViewFile( call, result, true );
						return;
					}
					default: {
						result.notImplemented();
						return;
					}
				}
			}
			// ---- Camera permission -------------------------------------------------
			case 3: {
				MainActivity activity = this.activity;
				Intrinsics.checkNotNullParameter( call, "call" );
				String method = call.method;
				if ( method == null ) {
					result.notImplemented();
					return;
				}
				switch ( method ) {
					case "openSettings": {
						activity.startActivity( new Intent( "android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts( "package", activity.getPackageName(), null ) ) );
						result.success( null );
						return;
					}
					// A second request while one is pending answers "denied".
					case "request": {
						// Same flow as the microphone branch, but pending on
						// pendingCameraPermission with request code 4042.
						boolean granted = activity.checkSelfPermission( "android.permission.CAMERA" ) == 0;
						String value = granted ? "granted" : "denied";
						if ( value.equals( "granted" ) ) {
							result.success( value );
						} else if ( null != activity.pendingCameraPermission ) {
							result.success( "denied" );
						} else {
							activity.pendingCameraPermission = result;
							String[] permissions = new String[]{ "android.permission.CAMERA" };
							activity.requestPermissions( permissions, 4042 );
						}
						return;
					}
					case "status": {
						boolean granted = activity.checkSelfPermission( "android.permission.CAMERA" ) == 0;
						String value = granted ? "granted" : "denied";
						result.success( value );
						return;
					}
					default: {
						result.notImplemented();
						return;
					}
				}
			}
			// ---- Location ----------------------------------------------------------
			case 4: {
				MainActivity activity = this.activity;
				Intrinsics.checkNotNullParameter( call, "call" );
				String method = call.method;
				if ( method == null ) {
					result.notImplemented();
					return;
				}
				switch ( method ) {
					case "currentFix": {
						Number timeoutArg = call.argument( "timeoutMs" );
						// Defaults to 30000 ms; the codec sends an Integer or, past 32 bits, a Long.
						long timeoutMs = timeoutArg != null ? timeoutArg.longValue() : 30000;
						// A new fix replaces any fix still in flight.
						activity.cancelPendingPick();
						activity.pendingCancelResult = result;
						// session.finish passes its result map to this notifier, which is how the
						// fix reply is delivered.
						ActivityAction notifier = new ActivityAction( activity, 1 );
						LocationFixSession session = new LocationFixSession( activity, timeoutMs, notifier );
						activity.pendingCapture = session;
						boolean fine = activity.checkSelfPermission( "android.permission.ACCESS_FINE_LOCATION" ) == 0;
						boolean coarse = activity.checkSelfPermission( "android.permission.ACCESS_COARSE_LOCATION" ) == 0;
						// Either permission is enough; a coarse-only grant continues but later
						// skips gps.
						if ( ! fine && ! coarse ) {
							session.finish( WakeNotifications.buildFailureResult( "notPermitted" ) );
							return;
						}
						// A missing system service is reported as a platform fault.
						LocationManager manager = activity.getSystemService( LocationManager.class );
						if ( null == manager ) {
							session.finish( WakeNotifications.buildFailureResult( "platformFault" ) );
							return;
						}
						// Checked before choosing providers; every early return here goes through
						// session.finish, so its at-most-once rule applies.
						if ( ! LocationSettings.isLocationEnabled( manager ) ) {
							session.finish( WakeNotifications.buildFailureResult( "servicesOff" ) );
							return;
						}
						// Fused is considered only on API 31 and up, where isProviderUsable asks
						// hasProvider.
						boolean supports_fused = Build.VERSION.SDK_INT >= 31;
						boolean has_fused = LocationFixSession.isProviderUsable( manager, "fused" );
						boolean has_gps = LocationFixSession.isProviderUsable( manager, "gps" );
						boolean has_network = LocationFixSession.isProviderUsable( manager, "network" );
						// The fused provider alone when available, else gps (fine only) and network.
						List providers;
						// For example, API 33 with fused usable gives ["fused"]; API 30 with only
						// coarse granted and gps and network usable gives ["network"].
						if ( supports_fused && has_fused ) {
							providers = CollectionsKt.listOf( "fused" );
						} else {
							List collection = CollectionsKt.createListBuilder();
							if ( fine && has_gps ) collection.add( "gps" );
							if ( has_network ) collection.add( "network" );
							providers = CollectionsKt.build( collection );
						}
						// Both lists can be empty, for example when fused is unavailable, gps
						// needs fine and network is unusable.
						if ( providers.isEmpty() ) {
							session.finish( WakeNotifications.buildFailureResult( "servicesOff" ) );
							return;
						}
						// One timeout ends the whole fix, not each provider request.
						( (Handler) session.handler ).postDelayed( new DispatchTask( 2, session ), timeoutMs );
						for ( String providerName : (List<String>) providers ) {
							// The last argument is true only for a coarse-only grant; once the
							// session has finished, later calls return without requesting.
							session.requestSingleFix( manager, providerName, ! fine );
						}
						// No reply here; it arrives when the session finishes through success,
						// failure or timeout.
						return;
					}
					case "status": {
						result.success( activity.locationPermissionState() );
						return;
					}
					case "openLocationSettings": {
						activity.startActivity( new Intent( "android.settings.LOCATION_SOURCE_SETTINGS" ) );
						result.success( null );
						return;
					}
					case "openAppSettings": {
						Intent intent = new Intent( "android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts( "package", activity.getPackageName(), null ) );
						activity.startActivity( intent );
						result.success( null );
						return;
					}
					case "cancelFix": {
						// Replies null at once, whether or not a fix was pending.
						activity.cancelPendingPick();
						result.success( null );
						return;
					}
					case "request": {
						String state = activity.locationPermissionState();
						// Only notDetermined and denied start a request; any other state is
						// returned unchanged.
						if ( state.equals( "notDetermined" ) || state.equals( "denied" ) ) {
							// At most one request reaches Android at a time.
							if ( null != activity.pendingLocationPermission ) {
								result.success( "denied" );
								return;
							}
							// Parked under request code 4044 with the permissions from
							// WakeNotifications.LOCATION_PERMISSIONS.
							activity.pendingLocationPermission = result;
							String[] permissions = WakeNotifications.LOCATION_PERMISSIONS;
							activity.requestPermissions( permissions, 4044 );
						} else {
							result.success( state );
						}
						return;
					}
					default: {
						result.notImplemented();
						return;
					}
				}
			}
			// ---- Notifications -----------------------------------------------------
			default: {
				MainActivity activity = this.activity;
				Intrinsics.checkNotNullParameter( call, "call" );
				String method = call.method;
				if ( method == null ) {
					result.notImplemented();
					return;
				}
				switch ( method ) {
					case "status": {
						result.success( activity.notificationPermissionState() );
						return;
					}
					case "colorosCardAvailable": {
						Intrinsics.checkNotNullParameter( activity, "context" );
						String packageName = activity.getPackageName();
						Intrinsics.checkNotNullExpressionValue( packageName, "getPackageName(...)" );
						// A null page means the card is reported unavailable without asking the
						// package manager.
						Intent page = WakeNotifications.notificationSettingsIntent( packageName, Build.VERSION.SDK_INT );
						boolean available;
						if ( page == null ) {
							available = false;
						} else {
							try {
								Intent probe = new Intent( "action.oplusos.securitypermission.LockScreenInterceptListActivity" );
								// Both the probe action and the settings page must resolve to a
								// default activity for the card to count as available.
								available = activity.getPackageManager().resolveActivity( probe, PackageManager.MATCH_DEFAULT_ONLY ) != null
									&& activity.getPackageManager().resolveActivity( page, PackageManager.MATCH_DEFAULT_ONLY ) != null;
							} catch ( RuntimeException e ) {
								// Only the exception type is logged.
								ErrorLog.logParts( "coloros card: the ROM read failed (", e.getClass().getSimpleName(), "); no card", "ixmelio" );
								available = false;
							}
						}
						result.success( available );
						return;
					}
					case "openSettings": {
						String packageName = activity.getPackageName();
						Intrinsics.checkNotNullExpressionValue( packageName, "getPackageName(...)" );
						int sdk = Build.VERSION.SDK_INT;
						// Candidates in order; the first one that starts wins.
						List collection = CollectionsKt.createListBuilder();
						if ( sdk >= 26 ) {
							// On API 26 and up the app notification page comes first, then the app
							// details page as fallback.
							Intent intent = new Intent( Settings.ACTION_APP_NOTIFICATION_SETTINGS ).putExtra( Settings.EXTRA_APP_PACKAGE, packageName );
							Intrinsics.checkNotNullExpressionValue( intent, "putExtra(...)" );
							collection.add( intent );
						}
						collection.add( new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts( "package", packageName, null ) ) );
						// A non-null return from startFirstResolvableIntent means some candidate
						// started; otherwise the caller gets an error.
						if ( WakeNotifications.startFirstResolvableIntent( CollectionsKt.build( collection ), new ActivityAction( activity, 3 ) ) != null ) result.success( null );
						else result.error( "no-settings-activity", "no settings screen answered", null );
						return;
					}
					case "openColorosCardPage": {
						String packageName = activity.getPackageName();
						Intrinsics.checkNotNullExpressionValue( packageName, "getPackageName(...)" );
						int sdk = Build.VERSION.SDK_INT;
						ActivityAction notifier = new ActivityAction( activity, 0 );
						// listOfNotNull turns a null page into an empty list, so the call then
						// ends in the error reply.
						if ( WakeNotifications.startFirstResolvableIntent( CollectionsKt.listOfNotNull( WakeNotifications.notificationSettingsIntent( packageName, sdk ) ), notifier ) != null ) result.success( null );
						else result.error( "no-settings-activity", "the notification page did not start", null );
						return;
					}
					// The OS answers with a system dialog; its result arrives later.
					case "request": {
						String state = activity.notificationPermissionState();
						// Only "denied" leads to a request; every other state is returned as-is.
						if ( ! state.equals( "denied" ) ) {
							result.success( state );
							return;
						}
						if ( null != activity.pendingNotificationResult ) {
							result.success( "denied" );
							return;
						}
						activity.pendingNotificationResult = result;
						String[] permissions = new String[]{ "android.permission.POST_NOTIFICATIONS" };
						// Request code 4043 marks the notification request; the stored result
						// stays unanswered here.
						activity.requestPermissions( permissions, 4043 );
						return;
					}
					case "openFullScreenSettings": {
						String packageName = activity.getPackageName();
						Intrinsics.checkNotNullExpressionValue( packageName, "getPackageName(...)" );
						int sdk = Build.VERSION.SDK_INT;
						List collection = CollectionsKt.createListBuilder();
						if ( sdk >= 34 ) {
							// On API 34 and up the full-screen intent page is tried before the app
							// notification pages.
							collection.add( new Intent( Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, Uri.fromParts( "package", packageName, null ) ) );
						}
						collection.addAll( WakeNotifications.appNotificationSettingsIntents( packageName, sdk ) );
						if ( WakeNotifications.startFirstResolvableIntent( CollectionsKt.build( collection ), new ActivityAction( activity, 3 ) ) != null ) result.success( null );
						else result.error( "no-settings-activity", "no settings screen answered", null );
						return;
					}
					default: {
						result.notImplemented();
						return;
					}
				}
			}
		}
	}
}
