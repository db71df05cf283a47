/*
 * Holds the input and output audio parameters of a stream. The sample-format and channel setters
 * turn the small AUDIO_DATABITS_* and AUDIO_CHANNEL_* codes into Android AudioFormat constants, so
 * the matching getters return AudioFormat values rather than those codes. Codec ids, sample rates
 * and bps are stored exactly as given. Input setters produce CHANNEL_IN_* masks and output setters
 * produce CHANNEL_OUT_* masks, so the two sides are not interchangeable.
 */
package com.tutk.VALI;

import android.media.AudioFormat;

public class AudioInfo {
	// Sample Format
	public static final int	AUDIO_DATABITS_8 		= 0;
	public static final int	AUDIO_DATABITS_16 		= 1;
	
	// Sample Channel Configuration
	public static final int	AUDIO_CHANNEL_MONO 		= 0;   //single channel（mono）
	public static final int	AUDIO_CHANNEL_STERO		= 1;  // dual channel （stereo）
	
	// Codec ID
	public static final int	MEDIA_CODEC_AUDIO_AAC_RAW = 0x86;
	public static final int	MEDIA_CODEC_AUDIO_AAC_ADTS = 0x87;      ///<  AAC format
	public static final int	MEDIA_CODEC_AUDIO_AAC_LATM = 0x88;
	public static final int	MEDIA_CODEC_AUDIO_G711U = 0x89;       ///<  G711U format
	public static final int	MEDIA_CODEC_AUDIO_G711A = 0x8A;       ///<  G711A format
	/**
	 * Alias of the LATM id (0x88), so a comparison against MEDIA_CODEC_AUDIO_AAC matches LATM
	 * streams only, not RAW (0x86) or ADTS (0x87).
	 */
	public static final int	MEDIA_CODEC_AUDIO_AAC = MEDIA_CODEC_AUDIO_AAC_LATM;
	public static final int	MEDIA_CODEC_AUDIO_PCM = 0x8C;
	public static final int	MEDIA_CODEC_AUDIO_SPEEX = 0x8D;
	public static final int	MEDIA_CODEC_AUDIO_MP3 = 0x8E;
	public static final int	MEDIA_CODEC_AUDIO_ADPCM = 0x8B;
	public static final int	MEDIA_CODEC_AUDIO_G726 = 0x8F;
	
	
	/**input channel*/
	public int	in_channel_fmt;
	/**input sample format*/
	public int	in_sample_fmt;
	/**input sample rate*/
	public int	in_sample_rate;
	/**input codec id*/
	public int	codecId_in;
	
	/**output channel*/
	public int	out_channel_fmt;
	/**output sample format*/
	public int	out_sample_fmt;
	/**output sample rate*/
	public int	out_sample_rate;
	/**output codec id*/
	public int	codecId_out;
	
	/**
	 * Starts at 0 and only changes through setBPS or direct field writes.
	 */
	public int	bps = 0;
	  
	public int getBPS() {
		return bps;
	}

	public int getInputAudioFormat() {
		return in_sample_fmt;
	}

	public int getInputChannelConfig() {
		return in_channel_fmt;
	}

	public int getInputCodecId() {
		return codecId_in;
	}

	public int getInputSampleRate() {
		return in_sample_rate;
	}

	public int getOutputAudioFormat() {
		return out_sample_fmt;
	}

	public int getOutputChannelConfig() {
		return out_channel_fmt;
	}

	public int getOutputCodecId() {
		return codecId_out;
	}

	public int getOutputSampleRate() {
		return out_sample_rate;
	}

	public void setBPS(int bps) {
		this.bps = bps;
	}

	public void setInputAudioFormat(int in_sample_fmt) {
		// Any code other than AUDIO_DATABITS_8 (0), including unknown values, stores
		// ENCODING_PCM_16BIT. The stored value is an AudioFormat constant, so feeding a getter
		// result back in does not round-trip: ENCODING_PCM_8BIT (3) is not 0 and becomes 16-bit.
		this.in_sample_fmt = (in_sample_fmt == AudioInfo.AUDIO_DATABITS_8) ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
	}

	public void setInputChannelConfig(int in_channel_fmt) {
		// Only AUDIO_CHANNEL_STERO (1) selects stereo; 0 or any other value falls back to
		// CHANNEL_IN_MONO.
		this.in_channel_fmt = (in_channel_fmt == AUDIO_CHANNEL_STERO) ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
	}

	public void setInputCodecId(int codecId_in) {
		this.codecId_in = codecId_in;
	}

	public void setInputSampleRate(int in_sample_rate) {
		this.in_sample_rate = in_sample_rate;
	}

	public void setOutputAudioFormat(int out_sample_fmt) {
		this.out_sample_fmt = (out_sample_fmt == AudioInfo.AUDIO_DATABITS_8)? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
	}

	public void setOutputChannelConfig(int out_channel_fmt) {
		// Uses the playback masks CHANNEL_OUT_*, unlike the input setter, which uses the capture
		// masks CHANNEL_IN_*.
		this.out_channel_fmt = (out_channel_fmt == AUDIO_CHANNEL_STERO) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
	}

	public void setOutputCodecId(int codecId_out) {
		this.codecId_out = codecId_out;
	}

	public void setOutputSampleRate(int out_sample_rate) {
		this.out_sample_rate = out_sample_rate;
	}
    
}
