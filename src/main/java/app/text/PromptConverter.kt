package app.text

import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.SceneConfig
import com.alrivik.chat.config.json.AgentMetaJSON

/**
 * Turns sections of an agent's JSON into the chat configs [AgentConfig] keeps.
 */
object PromptConverter {

    /**
     * The title bar setup of the agent's page: the agent's name as its title. The JSON names no
     * menu, logo or close-button style, so the bar keeps its default views; the icon is already
     * among the config's resources.
     */
    @JvmStatic
    fun toSceneConfig(json: AgentMetaJSON, icon: ResInfo?): SceneConfig = SceneConfig(title = json.agent_name)
}
