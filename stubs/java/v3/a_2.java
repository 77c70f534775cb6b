// Stand-in for javax.inject.Provider as Dagger's shrunk copy names it.
package v3;

public interface a_2 {
    Object get();
}
