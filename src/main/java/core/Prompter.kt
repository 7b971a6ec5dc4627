package core

import android.app.Activity
import javax.crypto.Cipher

/** Shows the biometric prompt that authorizes [cipher] for one use. */
interface Prompter {
    /**
     * Called on the main thread with the activity that hosts the prompt. [onResult] gets `true`
     * once the prompt authorized the cipher and `false` when it ended any other way. The returned
     * function cancels the prompt.
     */
    fun authenticateWithBiometric(host: Activity, prompt: String, cipher: Cipher, onResult: (Boolean) -> Unit): () -> Unit
}
