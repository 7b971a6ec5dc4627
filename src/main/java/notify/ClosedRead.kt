package notify

import app.media2.Notice
import app.media2.Withdrawal

/**
 * What one closed read rendered: its line, the lines it withdraws, and whether it ends the
 * standing ring the reader saw.
 */
class ClosedRead(val cancelsRing: Boolean, val line: Notice, val withdraw: Withdrawal)
