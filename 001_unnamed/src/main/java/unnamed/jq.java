package unnamed;

/**
 * The kotlin-stdlib interface that mq extends; it declares no members.
 */
interface jq {
}
