package lifecyclefactory

import pelteza.PelteZaOwner

/** Builds a window's lifecycle owner (for a lazy property). */
class LifecycleOwnerFactory : () -> PelteZaOwner {
    override fun invoke(): PelteZaOwner = PelteZaOwner()
}
