// Stand-in for CameraX internals (Config: listOptions/retrieveOption).
package camera;

import java.util.Set;

public interface ConfigBundle {
    Set options();

    Object valueOf(ConfigKey option);
}
