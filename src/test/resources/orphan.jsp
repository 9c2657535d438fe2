orphan view
