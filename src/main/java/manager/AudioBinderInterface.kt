package manager

import ability.AbilityManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.bririlin.scank.player.abilities.BaseAbility
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The ability manager of the scan-kit player. It holds the player's abilities in the order they
 * were added and hands them to the layers by the interface they implement. An ability that is a
 * lifecycle observer is registered on the player's lifecycle, so it follows the player's dispatch
 * calls; [destroy] detaches and destroys every ability.
 */
class AudioBinderInterface(private val lifecycle: Lifecycle) : AbilityManager {

    private val abilities = CopyOnWriteArrayList<BaseAbility>()

    /** Adds the abilities in the given order; an ability that is already held is not added again. */
    fun addAbilities(vararg items: BaseAbility) {
        for (ability in items) {
            if (abilities.addIfAbsent(ability) && ability is LifecycleObserver) {
                lifecycle.addObserver(ability)
            }
        }
    }

    /** The first ability, in the order added, that implements [type]. */
    override fun <T> getAbility(type: Class<T>): T? {
        for (ability in abilities) {
            if (type.isInstance(ability)) {
                return type.cast(ability)
            }
        }
        return null
    }

    /** Takes the abilities off the lifecycle, destroys them in the order added and forgets them. */
    fun destroy() {
        for (ability in abilities) {
            if (ability is LifecycleObserver) {
                lifecycle.removeObserver(ability)
            }
            ability.onDestroy()
        }
        abilities.clear()
    }
}
