// Stand-in for Minecraft 1.21.1: the game's random number source.
package net.minecraft.util;

import java.util.Random;

/** Random numbers; {@link #create()} and {@link #create(long)} give a java.util.Random-backed source. */
public interface RandomSource {
    int nextInt();

    int nextInt(int bound);

    long nextLong();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    boolean nextBoolean();

    void setSeed(long seed);

    default int nextInt(int min, int max) {
        if (min >= max) throw new IllegalArgumentException("bound - origin is non positive");
        return min + nextInt(max - min);
    }

    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        // Each source wraps a java.util.Random, which allows use from several threads, while the
        // game's legacy source throws when two threads draw at once.
        return new RandomSource() {
            @Override
            public int nextInt() {
                return r.nextInt();
            }

            @Override
            public int nextInt(int bound) {
                return r.nextInt(bound);
            }

            @Override
            public long nextLong() {
                return r.nextLong();
            }

            @Override
            public float nextFloat() {
                return r.nextFloat();
            }

            @Override
            public double nextDouble() {
                return r.nextDouble();
            }

            @Override
            public double nextGaussian() {
                return r.nextGaussian();
            }

            @Override
            public boolean nextBoolean() {
                return r.nextBoolean();
            }

            @Override
            public void setSeed(long seed) {
                r.setSeed(seed);
            }
        };
    }
}
