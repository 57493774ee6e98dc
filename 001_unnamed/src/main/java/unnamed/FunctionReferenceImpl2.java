/*
 * Describes a function reference by its receiver, owner class, name, signature, arity and packed
 * flags, so that two references built from the same values compare equal and hash alike.
 * getReflected turns the owner into a Kotlin package view or class view, chosen by the top-level
 * bit, and toString defers to Kotlin's lambda rendering.
 */
package unnamed;

import java.io.Serializable;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

@SinceKotlin(
	version = "1.4"
)
public class FunctionReferenceImpl2 implements FunctionBase, Serializable {
	public final Object receiver;
	private final Class ownerClass;
	private final String name;
	private final String signature;
	private final boolean isTopLevel;
	private final int arity;
	private final int flags;

	/**
	 * Used when there is no bound receiver. The NO_RECEIVER marker then takes part in equals and
	 * hashCode like any other receiver.
	 */
	public FunctionReferenceImpl2(int arity, Class owner, String name, String signature, int flags) {
		this(arity, CallableReference.NO_RECEIVER, owner, name, signature, flags);
	}

	public FunctionReferenceImpl2(int arity, Object receiver, Class owner, String name, String signature, int flags) {
		this.receiver = receiver;
		this.ownerClass = owner;
		this.name = name;
		this.signature = signature;
		// Lowest bit marks a top-level owner, the rest are further flags
		this.isTopLevel = (flags & 1) == 1;
		this.arity = arity;
		// Only the bits above the top-level bit are kept. For example, flags 5 (binary 101) gives
		// isTopLevel true and a stored flags value of 2.
		this.flags = flags >> 1;
	}

	@Override
	public int getArity() {
		return this.arity;
	}

	public KDeclarationContainer getReflected() {
		Class owner = this.ownerClass;
		// A null owner yields null rather than a container.
		return owner == null ? null : (this.isTopLevel ? Reflection.getOrCreateKotlinPackage(owner) : Reflection.getOrCreateKotlinClass(owner));
	}

	@Override
	public String toString() {
		return Reflection.renderLambdaToString(this);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (!(other instanceof FunctionReferenceImpl2)) {
			return false;
		} else {
			FunctionReferenceImpl2 that = (FunctionReferenceImpl2)other;
			return this.isTopLevel == that.isTopLevel && this.arity == that.arity && this.flags == that.flags && Intrinsics.areEqual(this.receiver, that.receiver) && Intrinsics.areEqual(this.ownerClass, that.ownerClass) && this.name.equals(that.name) && this.signature.equals(that.signature);
		}
	}

	@Override
	public int hashCode() {
		int receiverHash = this.receiver != null ? this.receiver.hashCode() : 0;
		int ownerHash = this.ownerClass != null ? this.ownerClass.hashCode() : 0;
		int nameHash = this.name.hashCode();
		int signatureHash = this.signature.hashCode();
		// This is a 31-multiplier hash over the same fields that equals compares. 1231 and 1237
		// are the values Boolean.hashCode gives for true and false.
		return (((((receiverHash * 31 + ownerHash) * 31 + nameHash) * 31 + signatureHash) * 31 + (this.isTopLevel ? 1231 : 1237)) * 31 + this.arity) * 31 + this.flags;
	}
}
