package s.a.z1;

public abstract class r extends s.a.a.j {

    public abstract void a(i<?> closed);

    public abstract s.a.a.p a(s.a.a.j.b prepare);

    public abstract void l();

    public abstract Object m();
}
