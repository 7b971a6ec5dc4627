/*
 * Holds a token and an id as an immutable pair, with value equality, a matching hash and a
 * readable string form.
 */
package app.media2;

import kotlin.jvm.internal.Intrinsics;
import app.worker.ErrorLog;

/** A token and id pair with value equality. */
public final class WakeAck {

	public final String component1;
	public final String component2;

	public WakeAck( String token, String id ) {
		this.component1 = token;
		this.component2 = id;
	}

	@Override
	public final boolean equals( Object other ) {
		if ( this == other ) return true;
		if ( ! ( other instanceof  WakeAck ) ) return false;
		WakeAck ackObj = (WakeAck) other;
		// Intrinsics.areEqual treats two nulls as equal.
		if ( ! Intrinsics.areEqual( this.component1, ackObj.component1 ) ) return false;
		if ( ! Intrinsics.areEqual( this.component2, ackObj.component2 ) ) return false;
		return true;
	}

	@Override
	public final int hashCode() {
		// Token hash times 31 plus id hash; for hashes 1 and 2 that gives 33, the same for all
		// equal pairs.
		int x = this.component1.hashCode() * 31;
		return x + this.component2.hashCode();
	}

	@Override
	public final String toString() {
		// Prints as WakeAck(token=…, id=…).
		return ErrorLog.concat( "WakeAck(token=", this.component1, ", id=", this.component2, ")" );
	}
}
