/*
 * Combines the send and receive contracts into one channel type and exposes a default buffer
 * capacity through a single shared holder instance.
 */
package app.channel;

import kotlinx.coroutines.internal.SystemPropsKt;

public interface Channel extends Sender, Receiver {
	
	static final class ChannelDefaults {
		// Default buffer capacity, overridable through a system property
		private static final int defaultBuffer = SystemPropsKt.systemProp("kotlinx.coroutines.channels.defaultBuffer", 64, 1, Integer.MAX_VALUE - 1);

		static final ChannelDefaults instance = new ChannelDefaults();

		private ChannelDefaults() {
		}

		public final int getDefaultBuffer() {
			return defaultBuffer;
		}
	}

	static final ChannelDefaults defaults = ChannelDefaults.instance;
}
