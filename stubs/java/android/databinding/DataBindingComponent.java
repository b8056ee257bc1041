// Stand-in for the data-binding library's DataBindingComponent (its AAR is not served), which cannot be had here.
package android.databinding;

public interface DataBindingComponent {
}
