/*
 * Second-order section run per sample in transposed direct form II: the a fields weight the input,
 * the b fields weight the fed-back output, and s1 and s2 carry state between filter calls.
 */
package app.audio;

/** Biquad filter section with its coefficients and state. */
public final class BiquadFilter {
    public double b1, b2, a0 = 1, a1, a2, s1, s2;

    // Peaking equalizer coefficients.
    public void setCoefficients(int sampleRate, double hz, double q, double dB) {
        // A is 10^(dB/40); 6 dB gives about 1.41, which is a peak gain of about 2 at hz.
        double A = Math.sqrt(Math.pow(10, dB / 20));
        double w0 = 2 * Math.PI * hz / sampleRate;
        double alpha = Math.sin(w0) / (2 * q);
        double cs = Math.cos(w0);

        a0 = (1 + alpha * A) / (1 + alpha / A);
        a1 = -2 * cs / (1 + alpha / A);
        b1 = -2 * cs / (1 + alpha / A);
        a2 = (1 - alpha * A) / (1 + alpha / A);
        b2 = (1 - alpha / A) / (1 + alpha / A);
    }

    public float filter(float in) {
        double out = in * a0 + s1;
        s1 = in * a1 - out * b1 + s2;
        s2 = in * a2 - out * b2;
        return (float) out;
    }
}
