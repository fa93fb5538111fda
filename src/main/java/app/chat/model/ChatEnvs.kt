package app.chat.model

/** The daily (test) server environment; equal to the client builder's DAILY. */
val EnvDaily: ChatEnv = ChatEnv("daily")

/** The pre-release server environment; equal to the client builder's PRE. */
val EnvPre: ChatEnv = ChatEnv("pre")

/** The production server environment; equal to the client builder's ONLINE. */
val EnvProd: ChatEnv = ChatEnv("online")
