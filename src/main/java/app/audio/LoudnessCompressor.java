/*
 * Reshapes 16-bit PCM frame by frame. g records the channel count and sample rate and derives the
 * filter and timing coefficients, so it must run before f. f blends each frame toward a processed
 * mix by currentGain, which ramps toward 1 while enabled is set and toward 0 otherwise. It then
 * applies an envelope-driven gain and a soft clip. h clears filter and envelope state, and j also
 * zeros the gain.
 */
package app.audio;

import android.media.AudioFormat;

import t.f_2;
import t.i_2;

/** Centre-channel compressor keeping 5.1 dialogue closer without flattening surround. */
public final class LoudnessCompressor extends i_2 {
    public volatile boolean enabled;
    public int sampleRate = 48_000;
    public float envelope;
    public float currentGain;
    public float releaseCoeff;
    public float attackCoeff;
    public float gainStep;
    public int channelCount;
    public final BiquadFilter lowCutFilter = new BiquadFilter();
    public final BiquadFilter presenceFilter = new BiquadFilter();
    public final BiquadFilter airFilter = new BiquadFilter();

    @Override
    public f_2 g(f_2 inputAudioFormat) {
        // Only 16-bit PCM with at least one channel is processed.
        if (inputAudioFormat.c != AudioFormat.ENCODING_PCM_16BIT || inputAudioFormat.b < 1) {
            // Unsupported formats get f_2.e back and leave channelCount, sampleRate and all
            // coefficients as they were.
            return f_2.e;
        }
        channelCount = inputAudioFormat.b;
        sampleRate = inputAudioFormat.a;
        // High-pass at 120 Hz, Q 0.707.
        double w0 = 2 * Math.PI * 120 / sampleRate;
        double alpha = Math.sin(w0) / (2 * 0.707);
        double cs = Math.cos(w0);
        double norm = 1 + alpha;
        double onePlusCos = 1 + cs;
        lowCutFilter.a0 = onePlusCos / 2 / norm;
        lowCutFilter.a1 = -onePlusCos / norm;
        lowCutFilter.a2 = lowCutFilter.a0;
        lowCutFilter.b1 = -2 * cs / norm;
        lowCutFilter.b2 = (1 - alpha) / norm;
        presenceFilter.setCoefficients(sampleRate, 2_800, 1, 6);
        airFilter.setCoefficients(sampleRate, 1_000, 0.8, 2);
        // One-pole attack and release factors with 5 ms and 180 ms time constants; at 48 kHz the
        // attack factor is exp(-1/240), about 0.9958.
        attackCoeff = (float) Math.exp(-1.0 / (sampleRate * 0.005));
        releaseCoeff = (float) Math.exp(-1.0 / (sampleRate * 0.18));
        // At 48 kHz each frame moves currentGain by 1/14400, so a full fade takes 0.3 s.
        gainStep = 1f / (sampleRate * 0.3f);
        return inputAudioFormat;
    }

    @Override
    public void f(java.nio.ByteBuffer inputBuffer) {
        int byteCount = inputBuffer.remaining();
        if (byteCount == 0) return;
        java.nio.ByteBuffer output = k(byteCount);
        int frames = byteCount / (channelCount * 2);
        float target = enabled ? 1f : 0f;
        // When the gain is fully off and not fading, bytes are copied unchanged and no filter or
        // envelope state advances.
        if (currentGain == 0f && target == 0f) {
            output.put(inputBuffer);
            output.flip();
            return;
        }
        for (int frame = 0; frame < frames; frame++) {
            float[] sample = new float[channelCount];
            for (int channel = 0; channel < channelCount; channel++) sample[channel] = inputBuffer.getShort() / 32768f;
            currentGain = currentGain < target ? Math.min(target, currentGain + gainStep) : Math.max(target, currentGain - gainStep);
            if (channelCount >= 6) {
                float centre = sample[2];
                float filteredCentre = airFilter.filter(presenceFilter.filter(lowCutFilter.filter(centre)));
                // Linear blend: at gain 0 the centre is untouched, and at gain 1 it is the
                // filtered signal times 1.9.
                sample[2] = centre + (filteredCentre * 1.9f - centre) * currentGain;
                float frontAttenuation = 1f - currentGain * 0.35f;
                sample[0] *= frontAttenuation;
                sample[1] *= frontAttenuation;
                sample[3] *= 1f - currentGain * 0.6f;
                for (int channel = 4; channel < channelCount; channel++) sample[channel] *= 1f - currentGain * 0.45f;
            } else if (channelCount == 2) {
                float left = sample[0];
                float right = sample[1];
                float mid = (left + right) * 0.5f;
                float filteredMid = airFilter.filter(presenceFilter.filter(lowCutFilter.filter(mid)));
                mid += (filteredMid * 1.25f - mid) * currentGain;
                float side = (left - right) * 0.5f * (1f - currentGain * 0.5f);
                sample[0] = mid + side;
                sample[1] = mid - side;
            } else {
                float mono = sample[0];
                float coloured = airFilter.filter(presenceFilter.filter(lowCutFilter.filter(mono)));
                sample[0] = mono + (coloured - mono) * currentGain;
            }
            float detector = 0f;
            for (float value : sample) detector = Math.max(detector, Math.abs(value));
            float smoothing = detector > envelope ? attackCoeff : releaseCoeff;
            envelope = envelope * smoothing + detector * (1f - smoothing);
            // The floor keeps log10 finite; the +26 puts 0 dB at an envelope of about 0.05, that
            // is -26 dBFS.
            float levelDb = 20f * (float) Math.log10(Math.max(envelope, 0.000001f)) + 26f;
            // At full gain, an envelope of 0.5 gives levelDb of about 20 and gainDb of about 6 -
            // 13.3 = -7.3; below -26 dBFS the full +6 dB applies.
            float gainDb = currentGain * (6f + (levelDb > 0f ? -levelDb * 0.6666666f : 0f));
            float gain = (float) Math.pow(10f, gainDb / 20f);
            for (int channel = 0; channel < channelCount; channel++) {
                float value = sample[channel] * gain;
                // Above 0.9 the magnitude is squeezed by tanh into the range below 1.0, so peaks
                // bend rather than hit the clamp.
                if (Math.abs(value) > 0.9f) value = Math.signum(value) * (0.9f + 0.1f * (float) Math.tanh((Math.abs(value) - 0.9f) / 0.1f));
                output.putShort((short) (Math.max(-1f, Math.min(1f, value)) * 32767f));
            }
        }
        inputBuffer.position(inputBuffer.limit());
        output.flip();
    }

    @Override
    public void h() {
        // Clears filter memory and the envelope but keeps currentGain, so an active fade
        // continues.
        lowCutFilter.s1 = lowCutFilter.s2 = 0;
        presenceFilter.s1 = presenceFilter.s2 = 0;
        airFilter.s1 = airFilter.s2 = 0;
        envelope = 0f;
    }

    @Override
    public void j() {
        h();
        // With currentGain at 0 and enabled unset, the next f takes the bypass copy.
        currentGain = 0f;
    }

}
