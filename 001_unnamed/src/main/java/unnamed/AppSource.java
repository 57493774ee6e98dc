package unnamed;

@SinceVersion(version = "1.4")
public interface AppSource {
	TypedResult<?> load();
}
