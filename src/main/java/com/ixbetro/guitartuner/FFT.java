/*
 * Provides one shared radix-2 FFT over exactly 2048 points. The constructor builds a bit-reversal
 * index table and per-stage twiddle factors once. forward scatters real samples into bit-reversed
 * complex slots, runs the in-place butterflies of perform, and returns the squared magnitudes of
 * the lower half of the spectrum. mIsPower is a separate lookup marking the powers of two from 2
 * to 64.
 */
package com.ixbetro.guitartuner;

public class FFT {
    /**
     * The negative angle gives twiddles of e^(-iθ), the sign used by a forward transform.
     */
    private final double mPi = -Math.PI;
    private int[] mIndexRevert = new int[2048];
    private double[][][] mFactors;
    public boolean[] mIsPower;
    private static FFT _instance = null;

    private FFT() {
        // bit-reversed index table
        int index = 0;
        // Counts in reversed bit order: clear set bits from the top down, then set the first clear
        // one. Traced: i=0 gives 0, 1 gives 1024, 2 gives 512, 3 gives 1536.
        for(int i=0;i<2048; i++) {
            mIndexRevert[i] = index;
            int power = 2048;
            while(true) {
                power = power >> 1;
                if ((index & power) == 0) {
                    break;
                }
                index &=  ~power;
            }
            index |= power;
        }

        // Only the power-of-two rows from 1 to 1024 are filled; every other row stays null.
        mFactors = new double[2048][][];
        for (int shift =1; shift < 2048; shift<<=1) {
            mFactors[shift] = new double[shift][2];

            final double theta = mPi / shift;
            // Recurrence: the multiplier (cos θ − 1) + i·sin θ advances each factor by angle θ, so
            // entry j is (cos jθ, sin jθ). For shift 2, θ is −π/2 and the entries are about (1,0)
            // and (0,−1).
            final double multiButterF = -2 * Math.sin(0.5*theta)*Math.sin(0.5*theta);
            final double multiButterS = Math.sin(theta);

            mFactors[shift][0][0] = 1;
            mFactors[shift][0][1] = 0;
            for(int j = 0; j < shift-1; j++) {
                double wRM = mFactors[shift][j][0]*multiButterF - mFactors[shift][j][1]*multiButterS;
                double wIM = mFactors[shift][j][1]*multiButterF + mFactors[shift][j][0]*multiButterS;
                mFactors[shift][j+1][0] = mFactors[shift][j][0] + wRM;
                mFactors[shift][j+1][1] = mFactors[shift][j][1] + wIM;
            }
        }

        mIsPower = new boolean[100];
        for (int n=0; n<100 ; n++) {
            int rVal = n;
            if(n<2) {
                mIsPower[n] = false;
                continue;
            }
            // Halves even values while they are above 2; n=16 reaches 2 and is marked, n=12 stops
            // at 3 and is not.
            while (rVal > 2) {
                if(rVal % 2 != 0) {
                    mIsPower[n] = false;
                    break;
                }
                rVal = rVal / 2;
            }
            mIsPower[n] = (rVal == 2);
        }
    }

    public synchronized static FFT getInstance() {
        if (_instance == null)
            _instance = new FFT();
        return _instance;
    }

    public double[]forward(int[] data) {
        // data must hold exactly 2048 samples, because both the index table and perform assume
        // that size.
        final double complex[][] = new double[data.length][2];
        for (int i=0; i<data.length; i++) {
            complex[mIndexRevert[i]][0] = data[i];
            complex[mIndexRevert[i]][1] = 0;
        }
        perform(complex);
        double result[] = new double[data.length >> 1];
        // Only the first half is kept; for real input the upper half mirrors it.
        for (int q=0; q<complex.length>>1; q++) {
            result[q] = complex[q][0]*complex[q][0] + complex[q][1]*complex[q][1];
        }
        return result;
    }

    /**
     * Method Perform FFT series computing
     *
     * @param inputData - complex data in bit-reversed order
     */
    public void perform(double[][] inputData) {
        int butterStep = 0;
        int butterDiv = 0;
        int ptrButterLeft = 0;
        int ptrButterRight = 0;

        double productReal;
        double productImaginary;

        final int N = 2048;

        // Each pass doubles the butterfly span. fftStep is the distance between paired elements,
        // and butterDiv selects the twiddle shared by every group at that offset.
        for(int fftStep=1; fftStep < N; fftStep <<= 1) {
            butterStep = fftStep << 1;
            butterDiv = 0;
            while (fftStep > butterDiv) {
                ptrButterLeft = butterDiv;
                ptrButterRight = ptrButterLeft + fftStep;
                for(int i=butterDiv; i<N; i+=butterStep) {

                    //Multiplication of butterw by complex
                    productReal = inputData[ptrButterRight][0]*mFactors[fftStep][butterDiv][0] - inputData[ptrButterRight][1]*mFactors[fftStep][butterDiv][1];
                    productImaginary = inputData[ptrButterRight][0]*mFactors[fftStep][butterDiv][1] + inputData[ptrButterRight][1]*mFactors[fftStep][butterDiv][0];

                    //difference for second values
                    inputData[ptrButterRight][0] = inputData[ptrButterLeft][0] - productReal;
                    inputData[ptrButterRight][1] = inputData[ptrButterLeft][1] - productImaginary;

                    //sum for first values
                    inputData[ptrButterLeft][0] = inputData[ptrButterLeft][0] + productReal;
                    inputData[ptrButterLeft][1] = inputData[ptrButterLeft][1] + productImaginary;

                    ptrButterLeft+=butterStep;
                    ptrButterRight+=butterStep;
                }
                butterDiv++;
            }

        }
    }
}
