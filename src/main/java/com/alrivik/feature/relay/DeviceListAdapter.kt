/*
 * Shows relay target devices in a RecyclerView, each row with a name, a type icon, a status line
 * and a circular progress bar. setDevices replaces the adapter's list and redraws every row, and
 * each bind hands the holder its device, the whole list and the current action listener. A tap
 * either cancels a running upload through the presenter or starts one through the listener,
 * passing a DeviceStateCallback that later drives the row from upload state changes. The holder's
 * taskState is shared between its tap handler and that callback, which together decide what the
 * next tap does.
 */
package com.alrivik.feature.relay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.feature.relay.req.Device
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * Adapter for the relay device list. Binding runs only through the payload overload of
 * onBindViewHolder, and each holder keeps its own upload state across rebinds to the same device.
 */
class DeviceListAdapter(presenter: MultiDeviceRelayTask) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter keeps its own list object, which setDevices clears and refills, so the caller's
     * list is never held here.
     */
    private val devices: MutableList<Device> = mutableListOf()

    private val presenter: MultiDeviceRelayTask = presenter

    private var actionListener: RelayActionListener? = null

    init {
        // Stable ids are the row positions (see getItemId), so an id follows the slot, not the
        // device: position 0 has id 0 whichever device fills it.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_relay_device, parent, false)
        return DeviceViewHolder(view, presenter)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Every holder comes from onCreateViewHolder, so this cast always holds; payloads are not
        // read.
        val deviceViewHolder = holder as DeviceViewHolder
        // A position past the end of the list binds a null device, which resets the holder's state
        // and skips all view setup.
        deviceViewHolder.bind(
            if (devices.size > position) devices[position] else null,
            devices,
            actionListener
        )
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    /**
     * Passing null empties the list, and notifyDataSetChanged rebinds all visible rows, so holders
     * still showing the same device keep their upload state.
     */
    fun setDevices(list: List<Device>?) {
        devices.clear()
        if (list != null) {
            devices.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * The listener is captured into each row's click handler at bind time, so a new listener only
     * reaches rows bound after this call.
     */
    fun setActionListener(listener: RelayActionListener?) {
        actionListener = listener
    }

    class DeviceViewHolder(
        private val rootView: View,
        private val presenter: MultiDeviceRelayTask
    ) : RecyclerView.ViewHolder(rootView) {
        private val deviceNameView: TextView
        /**
         * statusView, progressBar and taskState are public because DeviceStateCallback writes them
         * directly.
         */
        val statusView: TextView
        private val deviceLayout: FrameLayout
        private val iconView: ImageView
        val progressBar: CircleProgressBar
        var taskState: TaskState
        private var device: Device? = null
        /**
         * device and deviceList are kept so the click handler reads the device from the latest
         * bind, not the first one.
         */
        private var deviceList: List<Device>? = null

        fun bind(
            device: Device?,
            list: List<Device>?,
            actionListener: RelayActionListener?
        ) {
            // Compared with equals: a holder recycled from device A to device B drops to IDLE and
            // hides its status, while rebinding A keeps UPLOADING and its status text.
            if (this.device != device) {
                taskState = TaskState.IDLE
                statusView.visibility = View.GONE
            }
            this.device = device
            deviceList = list
            // With no device, the method returns before the name, icon and click listener are set,
            // so they stay as the last bind left them.
            if (this.device == null) {
                return
            }
            val textColor = ResourceUtil.getColor("Default_Black100")
            deviceNameView.setTextColor(textColor)
            // The progress bar is hidden on every bind, even when taskState is kept, until the
            // callback shows it again.
            progressBar.visibility = View.GONE
            val radius = DimenUtil.dpToPx(24.0f)
            val drawable = ResourceUtil.getRoundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                ResourceUtil.getColor("toolbox_icon_bg_color")
            )
            deviceLayout.background = drawable
            deviceNameView.text = this.device?.deviceName
            // An appId outside these three groups leaves the icon from the holder's previous bind.
            when (this.device?.appId) {
                "quark_win", "quark_mac", "quark_pc_unknown" -> {
                    iconView.setImageDrawable(ResourceUtil.getDrawable("relay_icon_pc.png"))
                }
                "quark_and", "quark_ios" -> {
                    iconView.setImageDrawable(
                        ResourceUtil.getDrawable("relay_icon_phone.png")
                    )
                }
                "quark_apad", "quark_ipad" -> {
                    iconView.setImageDrawable(ResourceUtil.getDrawable("relay_icon_pad.png"))
                }
            }
            rootView.setOnClickListener { v ->
                if (presenter.checkLimits(this.device)) {
                    // A tap during an upload shows the cancel text at once, and the CANCEL state
                    // then makes DeviceStateCallback ignore every later update for this row.
                    if (taskState == TaskState.UPLOADING) {
                        showState(TaskState.CANCEL)
                        taskState = TaskState.CANCEL
                        this.device?.let {
                            presenter.cancelForDevice(it, this.deviceList)
                        }
                    } else {
                        // Read before taskState is overwritten, so only a tap right after a FAIL
                        // starts a retry with isFailed true; IDLE, CANCEL and SUCCESS start fresh.
                        val isFailed = taskState == TaskState.FAIL
                        taskState = TaskState.UPLOADING
                        if (this.device != null) {
                            progressBar.visibility = View.GONE
                            if (actionListener !== null) {
                                // Each tap makes a new DeviceStateCallback tied to this holder, so
                                // updates land on whatever device the holder shows when they
                                // arrive.
                                actionListener.startUpload(
                                    this.device!!,
                                    isFailed,
                                    DeviceStateCallback(this)
                                )
                            }
                        }
                    }
                }
            }
        }

        fun showState(state: TaskState) {
            // The status is made visible first, so an ordinal with no branch below still shows it,
            // with its text and color unchanged.
            statusView.visibility = View.VISIBLE
            // Branches are keyed by the declaration position of the state
            when (state.ordinal) {
                1 -> {
                    statusView.setTextColor(ResourceUtil.getColor("Default_Grey50"))
                    statusView.text = ResourceUtil.getString(R.string.relay_waiting)
                }
                6 -> {
                    statusView.setTextColor(ResourceUtil.getColor("Default_Grey50"))
                    statusView.text = ResourceUtil.getString(R.string.relay_sending)
                }
                2 -> {
                    statusView.setTextColor(ResourceUtil.getColor("Quark_Blue"))
                    statusView.text = ResourceUtil.getString(R.string.relay_send_success)
                }
                3 -> {
                    statusView.setTextColor(ResourceUtil.getColor("Warning_Red"))
                    statusView.text = ResourceUtil.getString(R.string.relay_fail)
                    // Fail and cancel also reset the progress bar; success leaves that to the
                    // completion animation in DeviceStateCallback.
                    progressBar.reset()
                }
                5 -> {
                    statusView.setTextColor(ResourceUtil.getColor("Warning_Red"))
                    statusView.text = ResourceUtil.getString(R.string.relay_cancel)
                    progressBar.reset()
                }
            }
        }

        fun showProgress(progress: Int) {
            // Progress always comes with the sending text, whatever state showState set before.
            progressBar.visibility = View.VISIBLE
            progressBar.setProgress(progress)
            statusView.visibility = View.VISIBLE
            statusView.setTextColor(ResourceUtil.getColor("Default_Grey50"))
            statusView.text = ResourceUtil.getString(R.string.relay_sending)
        }

        init {
            // Views are looked up once per holder and reused across every bind.
            deviceNameView = rootView.findViewById(R.id.deviceNameTextView)
            statusView = rootView.findViewById(R.id.statusTextView)
            deviceLayout = rootView.findViewById(R.id.device_layout)
            iconView = rootView.findViewById(R.id.icon_imageView)
            progressBar = rootView.findViewById(R.id.progress_bar)
            // Holders start IDLE, and bind resets this when the holder is given a different
            // device.
            taskState = TaskState.IDLE
        }
    }
}
