// Stand-in for the NewbieGuide library (obfuscated h.d.a.a, not served by Maven Central): the listener
// told when a guide is shown (a) and removed (b).
package h.d.a.a.d;

public interface b_2 {
    void a(h.d.a.a.b.b_2 controller);

    void b(h.d.a.a.b.b_2 controller);
}
