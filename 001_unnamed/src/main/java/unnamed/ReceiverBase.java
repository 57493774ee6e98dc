package unnamed;

/**
 * The last part of the Utils facade (a kotlin-stdlib multifile class); the facade extends it and
 * no member of it is called.
 */
abstract class ReceiverBase {
}
