// Stand-in for the obfuscated AndroidX Core pair: two values, a and b_4.
package b.g.k;

public class d_2<F, S> {
    public final F a;
    public final S b_4;

    public d_2(F a, S b_4) {
        this.a = a;
        this.b_4 = b_4;
    }
}
