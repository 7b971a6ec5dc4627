package app.media2;

import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Spatializer;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import app.audio.AudioServices;
import app.audio.DispatchRelay;
import kotlin.jvm.internal.Intrinsics;
import app.dispatch.Dispatcher;
import app.dispatch.DispatcherFactory;
import app.events.StateListener;
import app.extract.ChannelOutput;
import app.extract.ChannelSink;
import app.extract.SinkBinding;
import app.handlers.CallRouter;
import app.location.LocationSettings;
import app.spatial.SpatializerClient;
import app.spatial.SpatializerStateListener;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import app.worker.DispatchTask;
import app.worker.ErrorLog;
import app.wrap.ChannelWrapperFactory;
import app.wrap.WrappedChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * Several roles share this class, each chosen by its constructor: a handler on the
 * restoration channel, a channel sink that wraps category 3 channels, a dispatcher
 * relay, a one-shot location fix session and a spatializer state watcher.
 */
public final class LocationFixSession implements ChannelSink {
	/**
	 * Meaning depends on the role: completion guard for a fix, non-3 channel seen for the sink,
	 * immersive audio for the watcher, post-pending for the relay.
	 */
	public boolean finished;
	public Object delegate;
	public final Object handler;
	public Object pending;

	/** Registers a call handler on the "flutter/restoration" channel. */
	public LocationFixSession( BinaryMessenger messenger ) {
		MethodChannel channel = new MethodChannel( messenger, "flutter/restoration" );
		finished = false;
		CallRouter router = new CallRouter( 9, this );
		this.handler = channel;
		( (MethodChannel) this.handler ).setMethodCallHandler( router );
	}

	/** Forwards to [delegate]; category 3 channels are wrapped through [handler]. */
	public LocationFixSession( ChannelSink delegate, ChannelWrapperFactory handler ) {
		this.delegate = delegate;
		this.handler = handler;
		this.pending = new SparseArray(); // wrapped channels by id
	}

	/** Builds a fix-capture session whose completion is delivered through [notifier]. */
	public LocationFixSession( Context context, long timeoutMs, ActivityAction notifier ) {
		Intrinsics.checkNotNullParameter( context, "context" );
		// Must be the notifier, since finish casts it; the timeout itself is posted on [handler]
		// by the caller.
		this.delegate = notifier;
		// Main-looper handler that owns the timeout.
		this.handler = new Handler( Looper.getMainLooper() );
		this.pending = new ArrayList(); // cancellation signals of the provider requests
	}

	/** Keeps the application context and relays events through a dispatcher on [relayLooper]. */
	public LocationFixSession( Context context, Looper looper, Looper relayLooper, StateListener listener, DispatcherFactory factory ) {
		this.delegate = context.getApplicationContext();
		// The dispatcher that stopListening posts to.
		this.pending = factory.create( looper, null );
		this.handler = new DispatchRelay( this, factory.create( relayLooper, null ), listener );
	}

	/** Watches the spatializer, unless [disabled] is true or no audio manager is available. */
	public LocationFixSession( Context context, SpatializerClient client, Boolean disabled ) {
		AudioManager manager;
		if ( context == null ) {
			manager = null;
		} else {
			manager = AudioServices.audioManager( context );
		}
		// A null [disabled] counts as not disabled.
		if ( manager != null && ( disabled == null || ! disabled ) ) {
			Spatializer spatializer = manager.getSpatializer();
			this.delegate = spatializer;
			// Records whether the immersive level was non-zero at construction.
			this.finished = spatializer.getImmersiveAudioLevel() != 0;
			SpatializerStateListener listener = new SpatializerStateListener( client );
			this.pending = listener;
			// Throws if built on a thread without a looper; state changes arrive on this thread.
			Handler stateHandler = new Handler( Objects.requireNonNull( Looper.myLooper() ) );
			this.handler = stateHandler;
			spatializer.addOnSpatializerStateChangedListener( new TaskExecutor( 2, stateHandler ), listener );
			return;
		}
		this.delegate = null;
		this.finished = false;
		this.handler = null;
		this.pending = null;
	}

	/** True when the provider exists on this device and is enabled. */
	public static boolean isProviderUsable( LocationManager manager, String provider ) {
		boolean present;
		if ( Build.VERSION.SDK_INT >= 31 ) {
			// API 31+ asks hasProvider; older releases check the provider list, then getProvider,
			// where a SecurityException counts as absent.
			present = manager.hasProvider( provider );
		} else if ( ! manager.getAllProviders().contains( provider ) ) {
			try {
				present = manager.getProvider( provider ) != null;
			} catch ( SecurityException e ) {
				present = false;
			}
		} else {
			present = true;
		}
		// A present but disabled provider is unusable.
		return present && manager.isProviderEnabled( provider );
	}

	/** Reply map carrying the restoration data. */
	public static HashMap restorationReply( byte[] data ) {
		HashMap map = new HashMap<>();
		map.put( "enabled", Boolean.TRUE );
		map.put( "data", data );
		return map;
	}

	@Override
	public void attach( SinkBinding binding ) {
		( (ChannelSink) delegate ).attach( binding );
	}

	/** Category 3 channels are wrapped once per id; all others go to the delegate. */
	@Override
	public ChannelOutput openChannel( int channelCount, int channelId ) {
		SparseArray pendingChannels = (SparseArray) pending;
		ChannelSink channel = (ChannelSink) delegate;

		if ( channelId != 3 ) {
			// Any non-3 open sets [finished], which later makes onDetach mark every wrapped
			// channel inert.
			finished = true;
			return channel.openChannel( channelCount, channelId );
		}

		// Keyed by channelCount, not channelId: a repeat open for the same count returns the
		// cached wrapper without opening the delegate again.
		WrappedChannel existing = (WrappedChannel) pendingChannels.get( channelCount );
		if ( null != existing ) {
			return existing;
		}

		WrappedChannel wrapped = new WrappedChannel(
			channel.openChannel( channelCount, channelId ),
			(ChannelWrapperFactory) this.handler
		);
		pendingChannels.put( channelCount, wrapped );
		return wrapped;
	}

	/** Starts one provider request unless the session has already finished. */
	public void requestSingleFix( LocationManager manager, String provider, boolean singleFix ) {
		if ( finished ) return;

		// The signal joins [pending] before the request starts, so a finish raised during the
		// request, as on the SecurityException path, cancels it too.
		CancellationSignal cancel = new CancellationSignal();
		( (ArrayList) pending ).add( cancel );
		try {
			LocationSettings.requestCurrentLocation( manager, provider, cancel, new TaskExecutor( 0, this ), new LocationCallback( this, manager, provider, singleFix ) );
		} catch ( SecurityException e ) {
			// Only the provider and the exception type are logged.
			WakeNotifications.logWarn( "ixmelio.location", ErrorLog.concat( "location: ", provider, " refused (", e.getClass().getSimpleName(), ")" ) );
			// Refusal ends the whole session; an unknown provider only logs, leaving the other
			// requests and the timeout to finish it.
			finish( MapsKt.mapOf( new Pair[]{ new Pair( "ok", Boolean.FALSE ), new Pair( "failure", "notPermitted" ) } ) );
		} catch ( IllegalArgumentException e ) {
			// No such provider on this device.
			WakeNotifications.logWarn( "ixmelio.location", ErrorLog.concat( "location: ", provider, " unavailable (", e.getClass().getSimpleName(), ")" ) );
		}
	}

	/** Completes at most once: clear in-flight work, then hand the only result to the caller. */
	public void finish( Map result ) {
		if ( finished ) return;
		// Set before cancelling and delivering, so a finish reached again from inside either step
		// returns at the guard.
		finished = true;
		cancelPending();
		( (ActivityAction) delegate ).invoke( result );
	}

	/** Removes the pending timeout and cancels every provider request. */
	public void cancelPending() {
		( (Handler) handler ).removeCallbacksAndMessages( null );
		// The timeout went through this Handler instance, so the call above drops it; each signal
		// is cancelled, then the list is emptied so a later call cancels nothing.
		for ( Object cancelRef : ( (ArrayList) pending ) ) {
			( (CancellationSignal) cancelRef ).cancel();
		}
		( (ArrayList) pending ).clear();
	}

	/** If set, posts a task to the dispatcher and clears [finished]. */
	public void stopListening() {
		Dispatcher dispatcher = (Dispatcher) pending;
		// Posts only while [finished] is set, then clears it, so repeated calls post once.
		if ( ! finished ) return;
		dispatcher.post( new DispatchTask( 16, this ) );
		finished = false;
	}

	/** Detaches the delegate; wrapped channels are marked inert when [finished] is set. */
	@Override
	public void onDetach() {
		SparseArray channels = (SparseArray) pending;
		( (ChannelSink) delegate ).onDetach();
		// Entries stay in the array; they are only flagged.
		if ( finished ) {
			for ( int i = 0; i < channels.size(); i++ ) {
				( (WrappedChannel) channels.valueAt( i ) ).inert = true;
			}
		}
	}
}
