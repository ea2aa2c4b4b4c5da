// Plain stand-in for the data binding runtime's component interface (android.databinding.DataBindingComponent),
// which library 1.3.1 leaves to the generated code.
package android.databinding;

public interface DataBindingComponent {
}
